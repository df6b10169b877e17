package com.cyretro.amis.screen.reviews.result.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cyretro.amis.base.fragments.BaseFragment

/**
 * listFragment and listTitle are parallel lists of equal size; getCount uses only listFragment, so
 * a shorter listTitle makes getPageTitle throw. A page is found again by its tag: one that left
 * after a rebuild by the system is taken anew from listFragment.
 */
class ViewPagerAdapter(
    fm: FragmentManager,
    val listFragment: ArrayList<BaseFragment<*>>,
    val listTitle: ArrayList<String>
) :
    FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return listFragment.size
    }

    override fun getItem(position: Int): Fragment {
        return listFragment[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return listTitle[position]
    }
}
