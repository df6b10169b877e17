package com.cyretro.amis.screen.main.personal.roombooking.overview.tome

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.roombooking.Event
import com.cyretro.amis.data.entities.roombooking.ReasonRefuseEntity

/**
 * Every result comes back through a consumer callback rather than a return value, so callers
 * continue inside the callback.
 */
interface IToMePresenter : IBasePresenter {
    /**
     * Lấy danh sách lịch đặt phòng cho tôi
     */
    fun getToMeBooking(pageIndex: Int, consumer: (ArrayList<Event>, Int) -> Unit)

    /**
     * Phê duyệt hoặc từ chối lịch đặt phòng theo danh sách
     */
    fun approveOrRejectEvent(list: ArrayList<Event>, consumer: () -> Unit)

    /**
     * Lấy danh sách lý do từ chối đặt phòng
     */
    fun getAllReason(consumer: (ArrayList<ReasonRefuseEntity>) -> Unit)
}
