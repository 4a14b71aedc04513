/*
 * Collects a payment amount and forwards it to ShopPaymentConfirmView. onCreate sets the layout,
 * styles the toolbar and then wires the input: after a 300 ms delay the keyboard is requested for
 * the price field, and the button reads that field when tapped. Only a non-empty entry opens the
 * confirmation screen, which receives the raw text as its price; an empty field makes the tap do
 * nothing.
 */
package id.dorbedor.papaya.screen.home.beranda.shoppayment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialog.ForceUpdateActivity
import app.resources.id.ResourceIds
import app.utils.showKeyboard
import id.dorbedor.papaya.app.R

/**
 * Shop Payment Screen.
 */
class StorePaymentView : ForceUpdateActivity() {

    /**
     * Setup the toolbar.
     */
    private fun setupToolbar() {
        this.initToolbar(
                this.findViewById(ResourceIds.toolbar),
                this.findViewById(ResourceIds.lblToolbarTitle),
                this.resources.getString(R.string.shop_payment_amount_title),
                ContextCompat.getDrawable(this, R.drawable.ic_nav_back_indiepay) as Drawable
        )
        this.findViewById<TextView>(ResourceIds.lblToolbarTitle).setTextColor(ContextCompat.getColor(this, R.color.black))
        this.findViewById<ImageView>(ResourceIds.imgToolbarBg).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

    /**
     * Setup listeners to needed widgets.
     */
    private fun setupListeners() {
        // A Handler built with no argument uses the current thread's Looper, here the main thread,
        // so the keyboard call runs on the UI thread 300 ms after setup.
        Handler().postDelayed({
            showKeyboard(this, this.findViewById<EditText>(ResourceIds.txtInputPrice))
        }, 300)
        this.findViewById<Button>(ResourceIds.btnStorePayment).setOnClickListener {
            // The field is looked up on each tap, so the text read is whatever it holds at that
            // moment.
            val priceWidget = this.findViewById<EditText>(ResourceIds.txtInputPrice)
            // Only an empty string is rejected; any other text, including spaces alone, is passed
            // on unchanged as the price.
            if (priceWidget.text.toString().isNotEmpty()) {
                this.startActivity(ShopPaymentConfirmView.createIntent(this, priceWidget.text.toString()))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.activity_store_payment)

        this.setupToolbar()
        this.setupListeners()
    }
}
