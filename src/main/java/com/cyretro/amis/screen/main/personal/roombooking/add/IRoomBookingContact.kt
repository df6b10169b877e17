/*
 * Presenter and view contract for the room booking form. The presenter accepts the requests: add,
 * edit, load locations, load custom fields and upload files. Most results come back through the
 * view's success callbacks.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.roombooking.Location
import com.cyretro.amis.data.entities.roombooking.add.AddRoomBookingResponse
import com.cyretro.amis.data.entities.roombooking.add.FileAttachment
import com.cyretro.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.bottom.ETypeChooseEdit

interface IRoomBookingContact {
    interface IRoomBookingPresenter : IBasePresenter{
        fun addRoomBooking(entity: RoomBookingEntity)
        /**
         * When callers omit isChangeTime it defaults to false, and typeChooseEdit may be null.
         */
        fun editRoomBooking(entity: RoomBookingEntity,typeChooseEdit: ETypeChooseEdit?, isChangeTime: Boolean = false)
        /**
         * Unlike the other requests, locations return through the passed consumer rather than a
         * view callback, and the list it receives may be null.
         */
        fun getAllLocationHaveRoom(consumer : (list: ArrayList<Location>?) -> Unit)
        fun getCustomField()
        fun uploadFile(data: ArrayList<FileModel>?)
        /**
         * Synchronous: returns the attachments built from the upload data directly instead of
         * through the view.
         */
        fun getFileUpload(data: ArrayList<DataUploadFileEntity>?): ArrayList<FileAttachment>
        fun getEventDuration(): Int
    }
    interface IRoomBookingView: IBaseView{
        fun onSuccessAddRoomBooking(data: AddRoomBookingResponse?)
        fun onSuccessEditRoomBooking(idRoom : Any?)
        fun getCustomFieldSuccess(list: ArrayList<CustomFieldRoomBookingEntity>)
        fun onSuccessFile(data: ArrayList<DataUploadFileEntity>?, file: FileModel?)
    }
}
