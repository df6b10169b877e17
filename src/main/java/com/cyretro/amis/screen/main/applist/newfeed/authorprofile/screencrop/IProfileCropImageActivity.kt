/*
 * Contract for the cover-image crop screen: the presenter uploads a cropped image file, and the
 * view learns of success or failure.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile.screencrop

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

import java.io.File

interface IProfileCropImageActivity {
    interface IProfileCropImageActivityView : IBaseView {
        fun changeCoverImageProfileSuccess()
        fun onFailed()
    }

    interface IProfileCropImageActivityPresenter : IBasePresenter {
        /**
         * checkNewOrEditImage is nullable here, though ProfileCropImageActivity passes either
         * IMAGE_NEW or IMAGE_EXISTS.
         */
        fun changeCoverImageProfile(file: File, checkNewOrEditImage: String?)
    }
}
