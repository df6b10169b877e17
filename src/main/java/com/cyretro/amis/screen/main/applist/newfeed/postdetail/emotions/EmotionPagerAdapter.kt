package com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** One page of stickers per sticker group. */
class EmotionPagerAdapter(
    fragmentManager: FragmentManager,
    private val listFragment: ArrayList<EmotionFragment>
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = listFragment[position]

    override fun getCount(): Int = listFragment.size
}
