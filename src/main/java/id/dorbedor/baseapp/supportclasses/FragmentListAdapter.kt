/*
 * Pager adapter backed by an ordered in-memory fragment list, where pager position n returns the
 * n-th added fragment.
 */
package id.dorbedor.baseapp.supportclasses

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager as i_2
import androidx.fragment.app.FragmentPagerAdapter as m_2

class FragmentListAdapter(fragmentManager: i_2) : m_2(fragmentManager) {
    private val fragments = mutableListOf<Fragment>()

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Appends without notifying the adapter; getCount reflects the list only when next queried.
     */
    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }
}
