/*
 * Titles the toolbar from the SubCategory extra and asks the presenter to fetch categories for its
 * destinationId. It then renders results through the BillerCategoryView callbacks. Only the
 * sub-list of the first returned category is shown, sorted by positionIndex. Taps are ignored
 * while the progress bar is visible. A tap opens a field or list screen for result, and a
 * RESULT_OK coming back is passed on to this screen's caller before it finishes. A presenter is
 * created and attached in onCreate and again on every onResume, and it is detached in onStop.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.utils.ViewUtils
import app.utils.showLongToast
import app.resources.id.ResourceIds
import app.dialog.ForceUpdateActivity
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BillerCategory
import id.dorbedor.papaya.model.StatusResponse
import id.dorbedor.papaya.model.SubCategory

class BillerProductView : ForceUpdateActivity(),
    BillerCategoryView {

    private lateinit var presenter: BillerProductPresenter

    /**
     * REQUEST_CODE 999 is shared by the field screen and the list screen, so onActivityResult
     * treats results from both the same way.
     */
    companion object RequestCodeProvider {
        val REQUEST_CODE = 999

        private const val EXTRA_MENU = "menu"
    }

    // Orders biller categories by their position index
    class PositionComparator<T> : Comparator<T> {

        override fun compare(leftValue: T, rightValue: T): Int {
            val left = (leftValue as BillerCategory).positionIndex
            val right = (rightValue as BillerCategory).positionIndex
            return compareValues(left, right)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_biller_product)
        initPresenter()

        initRecyclerView()
        initToolbarAndLoad()
    }

    private fun initToolbarAndLoad() {
        // If the extra is missing a default SubCategory is used, but its title must be non-null
        // because the !! below throws otherwise.
        val menu = intent.getParcelableExtra<SubCategory>(EXTRA_MENU) ?: SubCategory()
        initToolbar(
            findViewById<Toolbar>(ResourceIds.toolbar),
            findViewById<TextView>(ResourceIds.lblToolbarTitle),
            menu.title!!.toUpperCase(),
            ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)
        findViewById<TextView>(ResourceIds.lblToolbarTitle).setTextColor(
            ContextCompat.getColor(this, R.color.purple_dark)
        )
        ViewUtils.hide(findViewById<ImageView>(ResourceIds.imgToolbarBg))

        // This runs after initPresenter in onCreate, so a presenter exists when the fetch starts.
        presenter.fetchCategories(menu.destinationId)
    }

    override fun onResume() {
        super.onResume()
        // A new presenter is built and attached on every resume, to pair with the detach done in
        // onStop.
        initPresenter()
    }

    override fun onStop() {
        // The presenter is detached before the activity stops.
        releasePresenter()
        super.onStop()
    }

    private fun initRecyclerView() {
        val productLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ResourceIds.rvBillerProduct).apply {
            layoutManager = productLayoutManager
            setHasFixedSize(true)
        }
    }

    override fun showBillerCategories(listBillerCategory: ArrayList<BillerCategory>) {
        // Results that arrive after the activity started finishing are dropped, so no views are
        // touched.
        if (!isFinishing) {
            // An empty result sets no adapter and only hides the loading indicator.
            if (listBillerCategory.size > 0) {
                // Sorts the first category's own list in place, so the adapter receives it already
                // ordered.
                listBillerCategory[0].category.sortWith(PositionComparator<BillerCategory>())
                val adapterProduct = BillerProductAdapter(this, listBillerCategory[0].category, object : BillerProductAdapter.ProductSelectListener {
                    override fun onProductSelected(category: BillerCategory) {
                        // Taps are ignored while the progress bar is showing.
                        if (!ViewUtils.isVisible(findViewById<View>(ResourceIds.progressBarBiller))) {
                            // Fields are checked before sub-categories here, so a category with
                            // both opens the field screen; the list screen checks in the opposite
                            // order.
                            when {
                                category.fields.size > 0 -> startActivityForResult(BillerProductFieldView.createIntent(this@BillerProductView, category), REQUEST_CODE)
                                category.category.size > 0 -> startActivityForResult(BillerProductListView.createIntent(this@BillerProductView, category.type, category.category), REQUEST_CODE)
                            }
                        }
                    }
                })
                findViewById<RecyclerView>(ResourceIds.rvBillerProduct).adapter = adapterProduct
            }

            // Runs for empty and non-empty results alike, so loading always ends once categories
            // arrive.
            hideLoading()
        }
    }

    fun initPresenter() {
        presenter = BillerProductPresenter(this).also {
            it.attachView(this)
        }
    }

    fun releasePresenter() {
        presenter.detachView()
    }

    override fun showError(statusResponse: StatusResponse) {
        if (!isFinishing) {
            showLongToast(this, statusResponse.message)
            hideLoading()
        }
    }

    override fun showLoading() {
        if (!isFinishing) {
            ViewUtils.show(findViewById<View>(ResourceIds.progressBarBiller))
        }
    }

    override fun hideLoading() {
        if (!isFinishing) {
            ViewUtils.hide(findViewById<View>(ResourceIds.progressBarBiller))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK from a child is passed up with its data. Any other result leaves this
        // screen open.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }
}
