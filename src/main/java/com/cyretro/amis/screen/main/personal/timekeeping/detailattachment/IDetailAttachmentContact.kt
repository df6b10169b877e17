/*
 * Declares the view and presenter contract for the attachment detail screen: the presenter
 * requests a download token by file ID, approves or rejects a list of entries by status, and
 * fetches a working shift, answering through callbacks or the view's token callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.detailattachment

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift

interface IDetailAttachmentContact {
    interface IDetailAttachmentView : IBaseView {
        fun onSuccessToken(token: String?)
    }

    interface IDetailAttachmentPresenter : IBasePresenter{
        fun getTokenDownload(fileID: String?)
        fun approveOrReject(status: Int,list: ArrayList<TimeKeepRemoteEntity>, callBackSuccess: () -> Unit)
        fun getTimeKeepingRemote(workShift: (workShift: WorkingShift?)->Unit)
    }
}
