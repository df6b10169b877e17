/*
 * Pairs the profile screen's view and presenter. The presenter takes requests to load the
 * employee's own data, save the profile, upload a vaccine file and check the avatar. The view gets
 * each result through a matching success callback, or through onFail with error text that may be
 * null.
 */
package com.cyretro.amis.screen.main.applist.profile

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.profile.EmployeeMySelfData
import com.cyretro.amis.data.entities.profile.SaveDataProfileParam

interface IProfileMainContract {
    interface IProfileMainView: IBaseView{
        fun onSuccessGetEmployeeMySelf(employeeMySelfData: EmployeeMySelfData?)
        fun onSuccessSave()
        fun onFail(error:String?)
        fun onCheckAvatarSuccess(isUpload: Boolean)

    }
    interface IProfileMainPresenter: IBasePresenter{
        fun getEmployeeMySelf()
        fun onSaveProfile(param: SaveDataProfileParam?)
        fun onUploadFileVaccine(file: FileModel)
        fun checkAvatar()
    }
}
