/*
 * Activity that shows the enabled children of a SubCategory passed in its intent as a tappable
 * list, and goes one level deeper on each tap. A child that has its own sub-categories opens
 * another MenuChildView, while a leaf opens the biller product form; both use request code 999.
 * When a screen below returns RESULT_OK, this one passes the same result and data up and finishes.
 * A success at any depth therefore closes the whole stack of menu screens back to the first
 * caller.
 */
package id.dorbedor.papaya.screen.home.beranda

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.id.ResourceIds
import app.dialog.ForceUpdateActivity
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.SubCategory
import id.dorbedor.papaya.screen.home.beranda.billerproduct.BillerProductFieldView
import id.dorbedor.papaya.screen.home.beranda.billerproduct.SubCategoryAdapter
import id.dorbedor.papaya.shared.supportclasses.Analytics

class MenuChildView : ForceUpdateActivity() {

    private var menu: SubCategory = SubCategory()

    companion object {
        // Stores the SubCategory under the key "menu", the same key readMenuExtras reads back.
        fun createIntent(context: Context, menu: SubCategory) = Intent(context, MenuChildView::class.java)
                .apply {
                    putExtra("menu", menu)
                }
    }

    private fun readMenuExtras() {
        // A missing extra falls back to an empty SubCategory, so the screen still opens with an
        // empty list.
        menu = intent.getParcelableExtra("menu") ?: SubCategory()

        // Only entries whose isEnable is true reach the list.
        val list = menu.subCategory
            .filter {
                it.isEnable
            } as ArrayList<SubCategory>

        setupRecyclerView(list)

        Analytics.ScreenTracker.trackScreen(this, Analytics.ScreenTracker.buildEventName("Feature List - {Type}", menu.title))
    }

    private fun setupToolbar() {
        initToolbar(
                findViewById<Toolbar>(ResourceIds.toolbar),
                findViewById(ResourceIds.lblToolbarTitle),
                menu.title.toUpperCase(),
                ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable
        )

        findViewById<TextView>(ResourceIds.lblToolbarTitle).setTextColor(ContextCompat.getColor(this,R.color.purple_dark))
    }

    private fun setupRecyclerView(list: ArrayList<SubCategory>) {
        findViewById<RecyclerView>(ResourceIds.rvMenuChild).apply {
            layoutManager = LinearLayoutManager(this@MenuChildView)
            setHasFixedSize(true)

            adapter = SubCategoryAdapter(
                list.filter {
                    it.isEnable
                } as ArrayList<SubCategory>,
                    object : SubCategoryAdapter.SubCategoryListener {

                        override fun onSubCategoryClick(item: SubCategory) {
                            // An empty subCategory list marks a leaf, so the product form opens
                            // instead of another menu level.
                            if(item.subCategory.size>0){
                                this@MenuChildView.startActivityForResult(MenuChildView.createIntent(this@MenuChildView,item),999)
                            } else {
                                this@MenuChildView.startActivityForResult(BillerProductFieldView.createMenuIntent(this@MenuChildView,item),999)
                            }

                        }

                    }
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode==999&& resultCode== Activity.RESULT_OK){
            setResult(Activity.RESULT_OK,data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_child)

        // Must run before setupToolbar, which reads menu.title from the parsed extra.
        readMenuExtras()

        setupToolbar()

    }

}
