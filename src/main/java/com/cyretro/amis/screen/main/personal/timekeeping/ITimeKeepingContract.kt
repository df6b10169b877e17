/*
 * Declares the MVP contract for the time-keeping screen. The presenter side lists the requests:
 * user info, remote time keeping, file upload, time keeping now and request counts. The view side
 * lists the success and failure callbacks the presenter reports back through.
 */
package com.cyretro.amis.screen.main.personal.timekeeping

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.countrequest.CountRequest
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift

interface ITimeKeepingContract {

    interface ITimeKeepingView: IBaseView{
        fun getUserInfoCAndBSuccess(userInfo: UserInfoCAndBResponse)
        fun getUserInfoCAndBFailed()
        fun onFailDetailWorkingShift()
        /**
         * The work shift may be null, so implementations must handle a missing shift.
         */
        fun viewDetailWorkingShift(workShift: WorkingShift?)
        fun onSuccessUploadFile()
        fun onSuccessTimeKeepingNow()
    }

    interface ITimeKeepingPresenter: IBasePresenter{
        fun getUserInfoCAndB()
        fun getTimeKeepingRemote()
        fun uploadFileAttachment(listFileUpload: ArrayList<FileModel>)
        fun timeKeepingNow(timeNowParam : TimeNowParam?)
        /**
         * Unlike the other requests, counts come back through this lambda rather than a view
         * method.
         */
        fun getCountRequest(consumer: (ArrayList<CountRequest>) -> Any)
    }
}
