/*
 * Shows every feature grouped into titled sections, built from the SubCategory list in the intent.
 * It keeps only the enabled top-level entries, then inflates one title-and-list section for each.
 * Each section's adapter gets only that entry's enabled children. A tap opens MenuChildView when
 * the tapped item has children and the field screen otherwise, both with request code 999. A
 * RESULT_OK coming back is passed on to the caller, and the screen finishes.
 */
package id.dorbedor.papaya.screen.home.beranda.billerproduct

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.utils.ViewUtils
import app.resources.id.ResourceIds
import app.dialog.ForceUpdateActivity
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.SubCategory
import id.dorbedor.papaya.screen.home.beranda.MenuChildView
import id.dorbedor.papaya.shared.supportclasses.Analytics

class FeaturesView : ForceUpdateActivity() {

    /**
     * After loadEnabledSubCategories runs, this holds only enabled entries, in the intent's order.
     */
    private var subCategories: ArrayList<SubCategory> = ArrayList()

    companion object FeaturesIntentFactory {

        fun createIntent(context: Context, listBiller: ArrayList<SubCategory>): Intent {
            return Intent(context, FeaturesView::class.java).apply {
                putExtra("list_biller", listBiller)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_features)
        Analytics.ScreenTracker.trackScreen(this, "All Feature List")

        initToolbar()

        loadEnabledSubCategories()
    }

    private fun loadEnabledSubCategories() {
        // Clearing first means a repeated call replaces the contents instead of adding duplicates.
        subCategories.apply {
            clear()
            addAll(intent.getParcelableArrayListExtra<SubCategory>("list_biller") ?: ArrayList())
        }
        // Keeps order and drops disabled entries: [A enabled, B disabled, C enabled] becomes [A,
        // C].
        val enabledList = ArrayList<SubCategory>()
        subCategories.forEach { subCategory ->
            if (subCategory.isEnable) enabledList.add(subCategory)
        }
        subCategories.apply {
            clear()
            addAll(enabledList)
        }

        renderFeatureSections(subCategories)
    }

    private fun initToolbar() {
        initToolbar(
            findViewById<Toolbar>(ResourceIds.toolbar),
            findViewById<TextView>(ResourceIds.lblToolbarTitle),
            resources.getString(R.string.biller_all_features).toUpperCase(),
            ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable)
        findViewById<TextView>(ResourceIds.lblToolbarTitle).setTextColor(
            ContextCompat.getColor(this, R.color.purple_dark)
        )
    }

    private fun renderFeatureSections(listBiller: ArrayList<SubCategory>) {
        // Clearing the container stops a second render from stacking duplicate sections.
        findViewById<LinearLayout>(ResourceIds.linFeatures).removeAllViews()
        listBiller.forEach { subCategory ->
            ViewUtils.inflate(this, R.layout.item_title_and_list).apply {
                findViewById<TextView>(ResourceIds.lblTitle).apply {
                    text = subCategory.title
                }

                findViewById<RecyclerView>(ResourceIds.rvList).apply {
                    layoutManager = LinearLayoutManager(this@FeaturesView)
                    setHasFixedSize(true)
                    // With nested scrolling off, the inner list does not take part in nested
                    // scroll handling.
                    isNestedScrollingEnabled = false
                }

                // Only enabled children are kept, so a section whose children are all disabled
                // still shows its title over an empty list.
                val newSubCategory = ArrayList<SubCategory>()
                subCategory.subCategory.forEach { s ->
                    if (s.isEnable) newSubCategory.add(s)
                }

                val adapterSubCategory = SubCategoryAdapter(newSubCategory, object : SubCategoryAdapter.SubCategoryListener {
                    override fun onSubCategoryClick(sub: SubCategory) {
                        // An item with children opens another menu level. An item with none goes
                        // straight to the field screen built by createMenuIntent.
                        if (sub.subCategory.size > 0)
                            this@FeaturesView.startActivityForResult(MenuChildView.createIntent(this@FeaturesView, sub), 999)
                        else
                            this@FeaturesView.startActivityForResult(BillerProductFieldView.createMenuIntent(this@FeaturesView, sub), 999)
                    }
                })
                findViewById<RecyclerView>(ResourceIds.rvList).adapter = adapterSubCategory

                this@FeaturesView.findViewById<LinearLayout>(ResourceIds.linFeatures).addView(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 999 is the same literal used when starting either child screen, so a result from both is
        // handled.
        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }
}
