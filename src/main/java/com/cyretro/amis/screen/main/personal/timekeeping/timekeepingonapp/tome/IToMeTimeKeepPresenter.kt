/*
 * Declares the presenter contract for time-keeping requests: loading one filtered page of them by
 * status and date range, and approving or rejecting a chosen batch.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.tome

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import java.util.Date

interface IToMeTimeKeepPresenter : IBasePresenter {

    fun getListTimeKeepRemote(
        pageIndex: Int,
        status: Int,
        startDate: Date,
        endDate: Date,
        success: (list: ArrayList<TimeKeepRemoteEntity>, count: Int?) -> Unit
    )

    fun approveOrReject(status: Int, list: ArrayList<TimeKeepRemoteEntity>, callBackSuccess: () -> Unit)

}
