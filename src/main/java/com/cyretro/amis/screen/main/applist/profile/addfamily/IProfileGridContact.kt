/*
 * Contract between the profile grid screen and its presenter. The presenter saves profile data and
 * uploads a vaccine file, and the view hears back through onSuccessSave and onSuccessUploadFile,
 * whose result may be null.
 */
package com.cyretro.amis.screen.main.applist.profile.addfamily

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.profile.SaveDataProfileParam

interface IProfileGridContact {
    interface IProfileGridPresenter : IBasePresenter {
        fun onSaveProfile(param: SaveDataProfileParam?)
        fun onUploadFileVaccine(file: FileModel)
    }

    interface IProfileGridView : IBaseView {
        fun onSuccessSave()

        fun onSuccessUploadFile(file: DataUploadFileEntity?)
    }
}
