package com.cyretro.amis.screen.main.applist.group.groupdetail.banner

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import java.io.File

/**
 * <p>
 *      Giao diện IGoupImageCrop    [GroupImageCropActivity]
 * <p>
 */

interface IGroupImageCrop {

    interface IGroupImageCropView : IBaseView{
        /**
         * Called when the upload fails; no error detail is passed.
         */
        fun onFailed()
        /**
         * Đẩy ảnh lên hệ thống thành công
         */
        fun uploadFileSuccess(idFileUpload: String?)

        /**
         * thay ảnh bìa thành công
         */
        fun changeCoverImageGroupSuccess()


    }

    /**
     * checkNewOrEditImage is compared with GroupImageCropActivity.IMAGE_NEW, and any other value
     * means an existing image.
     */
    interface IGroupImageCropPresenter : IBasePresenter{

        /**
         * Đẩy ảnh lên hệ thống
         */
        fun uploadImageGroup(file: File,checkNewOrEditImage: String?,groupID: Int?)

    }
}
