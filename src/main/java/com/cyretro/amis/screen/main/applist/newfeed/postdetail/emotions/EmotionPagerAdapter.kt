package com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions

import android.os.Parcelable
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

    // The pages shown before a rebuild (a rotation, a process restore) have left (EmotionFragment),
    // so the pager takes the ones its screen makes anew instead of looking for the old.
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {}
}
