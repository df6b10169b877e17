/*
 * Delivers a loaded page of events to the fragment's handleResponse, which shows them after a
 * delay.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview.tome

import com.cyretro.amis.data.entities.roombooking.Event

class LoadMoreCallback(private val fragment: ToMeBookingFragment) : (ArrayList<Event>) -> Unit {
    override fun invoke(p1: ArrayList<Event>) {
        fragment.handleResponse(p1)
    }

}
