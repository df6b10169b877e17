/*
 * Declares QR timekeeping operations: checking scanned QR text against server conditions, and
 * recording a check-in, whose consumer receives nothing.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.qr

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.timekeepremote.QRConditionResponse
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam

interface IQrTimekeepingPresenter : IBasePresenter {
    fun getQrCondition(text: String ,consumer: (QRConditionResponse?) -> Unit)
    fun timeKeepingNow(param: TimeNowParam?, consumer: () -> Unit)
}
