/*
 * Feeds a ViewPager from a list of MerchantPayment items that only grows, one page per item.
 * addItem appends and calls notifyDataSetChanged so the pager reads getCount again.
 * instantiateItem inflates and fills a page, adds it to the container and returns the page itself
 * as its key, which is why isViewFromObject only compares the view with that key and destroyItem
 * removes the key cast back to View.
 */
package id.dorbedor.papaya.screen.home.beranda.merchantpayment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import app.utils.setVisible
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.MerchantPayment

/**
 * The intro pages of the merchant payment screen: an image, a description and, where given, the
 * powered-by line.
 */
class MerchantPaymentPagerAdapter : PagerAdapter() {

    private val items = ArrayList<MerchantPayment>()

    fun addItem(item: MerchantPayment) {
        items.add(item)
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun isViewFromObject(view: View, item: Any) = view == item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(container.context).inflate(R.layout.item_merchant_payment, container, false)
        val item = items[position]
        page.findViewById<ImageView>(R.id.imgMerchantPayment).setImageResource(item.imgMerchant)
        page.findViewById<TextView>(R.id.lblMerchantPaymentDesc).text = item.desciption
        page.findViewById<TextView>(R.id.lblMerchantPaymentByDimo).apply {
            text = item.poweredBy
            // An empty powered-by text hides the line, so that page shows only the image and the
            // description.
            setVisible(item.poweredBy.isNotEmpty())
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
