/*
 * Supplies gift pages to a pager from a caller-supplied list of GiftFragment objects and exposes
 * each page's card view through CardAdapter. The list is kept in step with the fragments the pager
 * actually shows, so getCardViewAt reads the live instance.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift

import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class GiftPagerAdapter(fragmentManager: FragmentManager, private var listFragment: ArrayList<GiftFragment>) :
    FragmentStatePagerAdapter(fragmentManager),
    CardAdapter {

    override fun getBaseElevation(): Float {
        return 1f
    }

    override fun getCardViewAt(position: Int): CardView? {
        return listFragment[position].getCardView()
    }

    override fun getCount(): Int {
        return listFragment.size
    }

    override fun getItem(position: Int): Fragment {
        return listFragment[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        // The state adapter can return a fragment restored from saved state instead of the one
        // getItem gave; writing it back keeps the list pointing at the displayed fragment.
        listFragment[position] = fragment as GiftFragment

        return fragment
    }
}
