/*
 * Lists the BillerCategory items passed in the intent, and its search field switches the one
 * RecyclerView between two adapters built on the same list. While the query is empty the category
 * adapter is shown. Otherwise the product adapter is shown and filtered, and the not-found view
 * appears when the filter returns false. A choice in either adapter goes through openNextScreen.
 * That either opens this same screen again for the chosen category's sub-list, or opens the field
 * screen. The adapters are assigned only in initToolbarAndList, so the watcher added earlier in
 * initSearchView depends on that step having run before any text change.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.utils.ViewUtils
import app.resources.id.ResourceIds
import app.dialog.ForceUpdateActivity
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.BillerCategory

class BillerProductListView : ForceUpdateActivity() {

    private lateinit var adapterProduct: BillerProductAdapter
    private lateinit var adapterProductList: BillerCategoryAdapter2

    /**
     * Only afterTextChanged does any work. It runs once for each edit, and also when the text is
     * cleared in code.
     */
    private val searchWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val query = s.toString()
            if (query.isEmpty()) {
                // Putting the category adapter back brings back the full unfiltered list.
                findViewById<RecyclerView>(ResourceIds.rvBillerProductList).adapter = adapterProductList
                val viewSearchNotFound = findViewById<ConstraintLayout>(ResourceIds.constSearchNotFound)
                ViewUtils.hide(viewSearchNotFound)
            } else {
                findViewById<RecyclerView>(ResourceIds.rvBillerProductList).adapter = adapterProduct
                val viewSearchNotFound = findViewById<ConstraintLayout>(ResourceIds.constSearchNotFound)
                // The not-found view is visible exactly when filter returns false for the current
                // query.
                ViewUtils.setVisible(viewSearchNotFound, !adapterProduct.filter(query))
            }
            // The clear button is shown only while there is text to clear.
            ViewUtils.setVisible(findViewById<ImageButton>(ResourceIds.imgClearSearch), query.isNotEmpty())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    companion object ListIntentFactory {

        val EXTRA_TYPE = "type"
        val EXTRA_LIST_CATEGORIES = "list_categories"

        /**
         * Each nested list level is opened through this factory. The type becomes the new screen's
         * toolbar title and the list becomes its rows.
         */
        fun createIntent(context: Context, type: String, listBillerProduct: ArrayList<BillerCategory>): Intent {
            val intent = Intent(context, BillerProductListView::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            intent.putExtra(EXTRA_LIST_CATEGORIES, listBillerProduct)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_biller_product_list)

        initSearchView()
        initToolbarAndList()
    }

    private fun initToolbarAndList() {
        // A missing type gives an empty toolbar title instead of a failure.
        val name = intent.getStringExtra(EXTRA_TYPE) ?: ""
        initToolbar(
            findViewById<Toolbar>(ResourceIds.toolbar),
            findViewById<TextView>(ResourceIds.lblToolbarTitle),
            name,
            ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)
        findViewById<TextView>(ResourceIds.lblToolbarTitle).setTextColor(
            ContextCompat.getColor(this, R.color.purple_dark)
        )
        ViewUtils.hide(findViewById<ImageView>(ResourceIds.imgToolbarBg))

        // A missing list gives an empty list, so both adapters start with no rows instead of
        // failing.
        val categories = intent.getParcelableArrayListExtra<BillerCategory>(EXTRA_LIST_CATEGORIES) ?: ArrayList()
        adapterProductList = BillerCategoryAdapter2(this, categories, object : BillerCategoryAdapter2.BillerCategoryListener {
            override fun onCategoryClick(category: BillerCategory) {
                openNextScreen(category)
            }
        })
        // Both adapters get the same categories list, so search runs over exactly the items shown
        // before the search.
        adapterProduct = BillerProductAdapter(this, categories, object : BillerProductAdapter.ProductSelectListener {
            override fun onProductSelected(category: BillerCategory) {
                openNextScreen(category)
            }
        }, true)
        // The screen starts on the category adapter, which matches the empty-query state the
        // watcher expects.
        findViewById<RecyclerView>(ResourceIds.rvBillerProductList).adapter = adapterProductList
    }

    private fun initSearchView() {
        findViewById<EditText>(ResourceIds.txtSearchProduct).addTextChangedListener(searchWatcher)
        findViewById<ImageButton>(ResourceIds.imgClearSearch).setOnClickListener {
            // Clearing the text fires the watcher. That puts the category adapter back, hides the
            // not-found view and hides this button.
            findViewById<EditText>(ResourceIds.txtSearchProduct).setText("")
        }

        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ResourceIds.rvBillerProductList).apply {
            this.layoutManager = layoutManager
            setHasFixedSize(true)
        }
    }

    private fun openNextScreen(category: BillerCategory) {
        // Sub-categories are checked first. A category with both a sub-list and fields opens
        // another list screen. A category with neither opens nothing.
        when {
            category.category.size > 0 -> startActivity(createIntent(this, category.type, category.category))
            category.fields.size > 0 -> startActivity(BillerProductFieldView.createIntent(this, category))
        }
    }
}
