/*
 * Declares what a room-booking overview presenter offers on top of IBasePresenter. Every method
 * returns nothing and passes its result to a consumer callback instead, so callers act on the data
 * inside that callback.
 */
package com.cyretro.amis.screen.main.personal.roombooking.overview

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.roombooking.Location
import com.cyretro.amis.data.entities.roombooking.NumberOfNotificationResponse
import com.cyretro.amis.data.entities.roombooking.Room

interface IOverviewPresenter:IBasePresenter {
    fun getEmptyRoom(
        locationId: Int,
        currentTime: String,
        consumer: ((ArrayList<Room>) -> Unit)
    )

    fun getApprovalBookingToMe(
        consumer: ((Int) -> Unit)
    )

    fun getAllLocation(
        consumer: ((ArrayList<Location>) -> Unit)
    )

    fun getMySchedule(
        consumer: ((ArrayList<Event>) -> Unit)
    )
    /**
     * The consumer receives the list of events together with an Int, and the pageIndex argument
     * selects which page is requested.
     */
    fun getMyWaitingApprove(

        pageIndex: Int,
        consumer: ((ArrayList<Event>, Int) -> Unit)
    )

    /**
     * Unlike the other methods, both the consumer and its return value are nullable, so a caller
     * may pass null instead of a callback.
     */
    fun getTotalNumberOfNotifications(consumer: ((response: NumberOfNotificationResponse) -> Unit?)?)

}
