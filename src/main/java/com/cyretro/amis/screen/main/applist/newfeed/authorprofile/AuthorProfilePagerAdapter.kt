/*
 * Serves a fixed list of fragments to a view pager, with each tab title read by the same index
 * from a parallel list of strings.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.cyretro.amis.base.fragments.BaseFragment

class AuthorProfilePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var listFragment:ArrayList<BaseFragment<*>> = arrayListOf();
    /**
     * Must hold at least as many titles as listFragment has fragments, because getCount counts
     * only listFragment; fewer titles make getPageTitle throw.
     */
    var listCategory:ArrayList<String> = arrayListOf();
    override fun getItem(position: Int): Fragment {
        return listFragment[position];
    }

    override fun getCount(): Int {
        return listFragment.size;
    }

    override fun getPageTitle(position: Int): CharSequence {
        return listCategory[position];
    }
}
