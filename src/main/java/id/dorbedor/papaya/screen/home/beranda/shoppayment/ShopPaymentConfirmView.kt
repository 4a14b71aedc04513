/*
 * Shows a payment total passed in by another screen. createIntent stores the price string under
 * PRICE_KEY, and onCreate inflates the layout, styles the toolbar and copies that string into the
 * total label, as given, with no parsing or formatting.
 */
package id.dorbedor.papaya.screen.home.beranda.shoppayment

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialog.ForceUpdateActivity
import app.resources.id.ResourceIds
import id.dorbedor.papaya.app.R

/**
 * Shop Payment Confirmation Screen.
 */
class ShopPaymentConfirmView : ForceUpdateActivity() {

    companion object Launcher {
        /**
         * Extra key shared by createIntent and initContent; both must use the same value or the
         * label stays empty.
         */
        val PRICE_KEY = "price"

        fun createIntent(context: Context, price: String): Intent {
            val intent = Intent(context, ShopPaymentConfirmView::class.java)
            intent.putExtra(PRICE_KEY, price)
            return intent
        }
    }

    /**
     * Setup the toolbar.
     */
    private fun setupToolbar() {
        this.initToolbar(
                this.findViewById(ResourceIds.toolbar),
                this.findViewById(ResourceIds.lblToolbarTitle),
                this.resources.getString(R.string.shop_payment_confirm_title),
                ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable
        )
        // Black title on a white bar, applied after initToolbar so these colours are the last ones
        // set on those views here.
        this.findViewById<TextView>(ResourceIds.lblToolbarTitle).setTextColor(ContextCompat.getColor(this, R.color.black))
        this.findViewById<ImageView>(ResourceIds.imgToolbarBg).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before setupToolbar and initContent, since both look up views by
        // id in it.
        this.setContentView(R.layout.activity_shop_payment_confirm)

        this.setupToolbar()
        this.initContent()
    }

    private fun initContent() {
        // createIntent(context, "25000") makes this label read 25000; if the extra is absent,
        // getStringExtra yields null and the label shows no text.
        this.findViewById<TextView>(ResourceIds.lblBillerConfirmTotalPrice).text = this.intent.getStringExtra(PRICE_KEY)
    }
}
