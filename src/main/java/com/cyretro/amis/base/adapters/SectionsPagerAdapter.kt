package com.cyretro.amis.base.adapters

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Các trang của ViewPager là các fragment, theo thứ tự addFragment
 */
class SectionsPagerAdapter(fm: FragmentManager, val context: Context) : FragmentPagerAdapter(fm) {

    private val listFragment: ArrayList<Fragment> = arrayListOf()

    /** Tab titles, one per page in the same order; a page without one has no title. */
    var listTitle: ArrayList<String> = arrayListOf()

    fun addFragment(fragment: Fragment) {
        listFragment.add(fragment)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = listFragment[position]

    override fun getCount(): Int = listFragment.size

    /** The tab titles, one per page in order. */
    fun setListTitle(titles: List<String>) {
        listTitle = ArrayList(titles)
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence? = listTitle.getOrNull(position)
}
