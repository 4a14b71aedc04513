/*
 * Shows one promo image as a page. newInstance packs a PromoItem into the arguments, and
 * onCreateView inflates the card, reads that item back and loads its image. A tap on the card
 * sends the promo read from storage to the parent fragment's detail screen.
 */
package id.dorbedor.papaya.screen.home.beranda

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.storage.getPromo
import app.utils.loadImage
import id.dorbedor.papaya.app.R
import id.dorbedor.papaya.model.Promo
import id.dorbedor.papaya.model.PromoItem
import kotlinx.android.synthetic.main.item_promo.view.*

class PromoFragment : Fragment() {

    companion object {

        private const val ARG_PROMO = "promo"

        fun newInstance(promoItem: PromoItem): Fragment = PromoFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_PROMO, promoItem)
            }
        }
    }

    private lateinit var promoItem: PromoItem
    private lateinit var viewContent: View

    private fun loadPromoArgument() {
        // With no argument, the fragment uses an empty PromoItem instead of failing.
        promoItem = arguments?.getParcelable(ARG_PROMO) ?: PromoItem()
    }

    private fun setupViews() {
        (activity as Context).loadImage(promoItem.image, viewContent.imgPromo, R.color.white)
        // A tap opens the whole stored Promo, not this single item. The parent fragment must be a
        // BerandaFragment.
        viewContent.cardPromo.setOnClickListener {
            // The stored promo is read at tap time, so it reflects whatever was saved last.
            val promo = context?.let { getPromo(it) }
            (parentFragment as BerandaFragment).openPromoDetail(promo as Promo)
        }
    }

    @SuppressLint("DefaultLocale")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.item_promo, container, false).apply {
        // viewContent must be set before setupViews runs, because setupViews reads the card and
        // image views from it.
        viewContent = this
        loadPromoArgument()
        setupViews()
    }
}
