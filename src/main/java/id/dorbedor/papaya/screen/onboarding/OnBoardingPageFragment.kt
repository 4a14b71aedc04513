/*
 * Shows one onboarding page whose image is chosen from a page number stored in the fragment
 * arguments. newInstance writes the number under the page key. onCreateView inflates the layout
 * and then calls setPageImage, which reads the number back.
 */
package id.dorbedor.papaya.screen.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import id.dorbedor.papaya.app.R

class OnBoardingPageFragment : Fragment() {

    private lateinit var viewContainer: View


    // region view helper

    private fun setPageImage() {
        // A page with no arguments, or without the key, falls back to page 1. Numbers outside 1 to
        // 4 match no branch and keep the layout's default image.
        val bundle = arguments
        var pageNumber = 1
        if ((bundle != null) && bundle.containsKey(getPageKey())) {
            pageNumber = bundle.getInt(getPageKey())
        }

        when (pageNumber) {
            1 -> {
                viewContainer.findViewById<ImageView>(R.id.imgOnBoarding).setImageResource(R.drawable.img_onboarding_1)
            }
            2 -> {
                viewContainer.findViewById<ImageView>(R.id.imgOnBoarding).setImageResource(R.drawable.img_onboarding_2)
            }
            3 -> {
                viewContainer.findViewById<ImageView>(R.id.imgOnBoarding).setImageResource(R.drawable.img_onboarding_3)
            }
            4 -> {
                viewContainer.findViewById<ImageView>(R.id.imgOnBoarding).setImageResource(R.drawable.img_onboarding_4)
            }
        }

    }

    // endregion

    // region fragment life cycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewContainer = inflater.inflate(R.layout.fragment_onboarding, container, false)

        // This must follow inflation, because setPageImage reads viewContainer.
        setPageImage()


        return viewContainer
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // endregion

    // region Static

    companion object PageFactory {

        /**
         * The same key is used for writing in newInstance and for reading in setPageImage.
         */
        private const val pageKey = "onboarding_page"

        fun getPageKey(): String {
            return pageKey
        }

        /**
         * The number goes through arguments rather than a field, so it is kept when the system
         * recreates the fragment.
         */
        fun newInstance(pageNumber: Int): OnBoardingPageFragment {
            val page = OnBoardingPageFragment()
            val bundle = Bundle()
            bundle.putInt(getPageKey(), pageNumber)
            page.arguments = bundle
            return page
        }

    }

    // endregion

}
