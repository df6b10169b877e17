/*
 * Declares the contract between the schedule detail screen and its presenter. Loading methods
 * return results through consumer lambdas. Deleting, approving or rejecting an event has matching
 * view callbacks, onSuccessDeleteEvent and onApproveOrRejectEvent.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.roombooking.ReasonRefuseEntity
import com.cyretro.amis.data.entities.roombooking.add.RoomBookingEntity

interface IScheduleDetailContact {

    interface IScheduleDetailView : IBaseView {
        fun onSuccessDeleteEvent()
        fun onApproveOrRejectEvent()
    }

    interface IScheduleDetailPresenter:IBasePresenter{
        fun deleteEventRoomBooking(id:Int?,type:Int)
        fun getAllReason(consumer: (ArrayList<ReasonRefuseEntity>)->Unit)
        fun getTenantSetting(consumer: ()->Unit)
        /**
         * The consumer receives a nullable RoomBookingEntity, so callers must handle a null
         * result.
         */
        fun getDetailEvent(id:Int?,event: Event,consumer: (RoomBookingEntity?)->Unit)
        fun approveOrRejectEvent(event: RoomBookingEntity)
        fun checkInCheckout(content:String?, typeUpdate:Int, eventDetailID:Int? , roomBookingEntity: RoomBookingEntity, consumer:()->Unit)
    }
}
