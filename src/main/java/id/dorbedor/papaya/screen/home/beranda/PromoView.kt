/*
 * Activity that lists the promos in a Promo passed through its intent, and opens a tapped promo's
 * title and url in SimpleWebViewActivity. onCreate sets up the toolbar and the RecyclerView layout
 * first, then reads the extra and attaches a PromoAdapter.
 */
package id.dorbedor.papaya.screen.home.beranda

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.id.ResourceIds
import app.dialog.ForceUpdateActivity
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Promo
import id.dorbedor.papaya.model.PromoItem
import id.dorbedor.papaya.screen.webview.SimpleWebViewActivity

class PromoView : ForceUpdateActivity() {

    private lateinit var promo: Promo

    companion object {
        /**
         * Key shared by createIntent and setupPromoList, so both sides of the intent agree.
         */
        val extraKey = "list_promo"

        fun createIntent(context: Context, promo: Promo) = Intent(context, PromoView::class.java)
                .apply {
                    putExtra(extraKey, promo)
                }
    }

    private fun setupPromoList() {
        // Without the extra an empty Promo is used, which gives an empty list.
        promo = intent.getParcelableExtra(extraKey) ?: Promo()

        val adapter = PromoAdapter(this, promo.promos, object : PromoAdapter.PromoListener {

            override fun onPromoClick(promoItem: PromoItem) {
                startActivity(SimpleWebViewActivity.createIntent(this@PromoView, promoItem.title, promoItem.url, false, true))
            }

        })

        findViewById<RecyclerView>(ResourceIds.rvPromo).adapter = adapter
    }

    private fun setupToolbar() {
        initToolbar(
            findViewById<Toolbar>(ResourceIds.toolbar),
            findViewById(ResourceIds.lblToolbarTitle),
            resources.getString(R.string.beranda_promosi).toUpperCase(),
            ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable
        )

        // The layout manager is set here, before setupPromoList attaches the adapter, so the list
        // can lay out as soon as it has data.
        findViewById<RecyclerView>(ResourceIds.rvPromo).apply {
            layoutManager = LinearLayoutManager(this@PromoView)
            setHasFixedSize(true)
        }
    }

    override fun onBackPressed() {
        // Set before super.onBackPressed, which finishes the activity.
        setAnimateTransition(true)
        super.onBackPressed()
    }

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        setContentView(R.layout.activity_promo)

        setupToolbar()
        setupPromoList()
    }

}
