/*
 * Declares the presenter call that checks scanned QR text and hands the attendance response, or
 * null, to a callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.managertimeattendance.scanqr

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.timekeepremote.QRConditionAttendanceResponse

interface IQrTimeAttendancePresenter : IBasePresenter {
    fun getQrCondition(text: String, consumer: (QRConditionAttendanceResponse?) -> Unit)

}
