package com.cyretro.amis.base.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Các trang của ViewPager là danh sách fragment cho sẵn
 */
class ViewPagerBaseAdapter(fragmentManager: FragmentManager, val data: List<Fragment>) :
    FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment = data[position]

    override fun getCount(): Int = data.size
}
