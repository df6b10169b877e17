package com.cyretro.amis.screen.main.applist.newfeed.gift

import androidx.cardview.widget.CardView

/**
 * A pager of cards (the gift chooser): the card shown on each page and the elevation the cards
 * rest at.
 */
interface CardAdapter {
    fun getBaseElevation(): Float

    fun getCardViewAt(position: Int): CardView?

    fun getCount(): Int
}
