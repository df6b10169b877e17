/*
 * Declares the view and presenter roles for the profile detail screen. The presenter takes file
 * uploads and save requests, and the view receives the outcomes through its callbacks.
 */
package com.cyretro.amis.screen.main.applist.profile.detailprofile

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.profile.SaveDataProfileParam

interface IProfileDetailContract {

    interface IProfileDetailView : IBaseView {
        fun onSuccessUploadFile(data: DataUploadFileEntity?)
        fun onSuccessSave()
        fun onErrorBirthDayPlace()
    }

    interface IProfileDetailPresenter : IBasePresenter {
        fun onUploadFileVaccine(file: FileModel)
        /**
         * The parameter may be null; handling that case is left to the implementing presenter.
         */
        fun onSaveProfile(param: SaveDataProfileParam?)
    }
}
