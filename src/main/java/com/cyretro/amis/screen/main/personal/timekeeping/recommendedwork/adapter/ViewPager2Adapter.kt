/*
 * Keeps fragments and their titles in two parallel lists that addFragment fills only in pairs, so
 * one position picks both a fragment and its title. createFragment hands back the stored instance
 * instead of building a new one.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of the mission allowance form (information, money advances), each with its tab title.
 */
class ViewPager2Adapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    fun getFragmentTittle(position: Int): String = titles[position]

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
