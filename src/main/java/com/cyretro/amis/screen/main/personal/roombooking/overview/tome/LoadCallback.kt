/*
 * Adapts a consumer of events to a two-argument callback, discarding the Int argument unread.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview.tome

import com.cyretro.amis.data.entities.roombooking.Event

class LoadCallback(private val consumer: (ArrayList<Event>) -> Unit) : (ArrayList<Event>, Int) -> Unit {
    override fun invoke(p1: ArrayList<Event>, p2: Int) {
        consumer(p1)
    }

}
