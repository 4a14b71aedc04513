package id.dorbedor.papaya.shared.supportclasses

import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * The page transformer of an intro pager built over [adapter]: a page fades as it slides away from
 * the centre.
 */
class PagerAdapterHelper(private val viewPager: ViewPager, private val adapter: PagerAdapter) : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        page.alpha = if (viewPager.adapter === adapter) 1f - Math.min(1f, Math.abs(position)) else 1f
    }
}
