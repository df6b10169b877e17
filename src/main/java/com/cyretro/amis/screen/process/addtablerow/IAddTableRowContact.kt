/*
 * Contract between the add-table-row screen and its presenter. The presenter exposes the
 * accounting-connection check and the file upload, and the view gets a callback for each outcome,
 * though upload failure has no view callback.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

import java.util.ArrayList

interface IAddTableRowContact {
    interface IAddTableRowView: IBaseView{
        fun onSuccessPermissionConnect(item: InputConfig)

        fun onFailPermissionConnect()

        fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?)
    }

    interface IAddTableRowPresenter:IBasePresenter{
        fun getConnectAccounting(item: InputConfig)

        fun uploadFile(files: java.util.ArrayList<FileModel>?)
    }
}
