/*
 * Presenter for the screen that creates or edits a room booking, sending each request through the
 * model's async helper with a callback that drives the view's loading dialog and results. Editing
 * can first ask the server for conflicting bookings and only saves when none come back; creation
 * posts directly. It also loads locations and custom fields, reads the default event duration from
 * a cached tenant-settings JSON string, and validates, re-encodes and uploads attachments one
 * request per file, counting down completions so the loading dialog closes after the last reply.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.os.Handler
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.roombooking.Location
import com.cyretro.amis.data.entities.roombooking.add.AddRoomBookingResponse
import com.cyretro.amis.data.entities.roombooking.add.FileAttachment
import com.cyretro.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.amis.data.entities.roombooking.setting.ETenantSetting
import com.cyretro.amis.data.entities.roombooking.setting.TenantSettingEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.bottom.ETypeChooseEdit
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.services.roombooking.RoomBookingAPIClient
import io.reactivex.disposables.CompositeDisposable
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Owns no state of its own beyond what BasePresenter provides; every network call goes through
 * model?.async, so nothing is sent if the model has not been created.
 */
class AddRoomBookingPresenter(
    view: IRoomBookingContact.IRoomBookingView,
    disposable: CompositeDisposable
): BasePresenter<IRoomBookingContact.IRoomBookingView,BaseModel>(view,disposable), IRoomBookingContact.IRoomBookingPresenter {


    /**
     * The duplicate check runs only when the time changed and the booking belongs to someone other
     * than the cached user; otherwise the save proceeds straight away with no duplicate response.
     * A failed check shows a generic error and does not save.
     */
    override fun editRoomBooking(entity: RoomBookingEntity, typeEdit: ETypeChooseEdit?,isChangeTime: Boolean) {
        try {
            if(isChangeTime && entity.userID != AppPreferences.cacheUser?.userID) {
                model?.async(this, RoomBookingAPIClient.newInstance().checkDuplicateRoomBooking(entity), object : ICallbackResponse<AddRoomBookingResponse?> {
                    override fun onSuccess(response: AddRoomBookingResponse?) {
                        processSaveUpdate(entity, typeEdit, response)
                    }
                    override fun onFail(error: String?) {
                        view?.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }
                })
            }
            else {
                processSaveUpdate(entity, typeEdit, null)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    /**
     * When typeEdit is EDIT_ALL the repeat start date is cleared before sending. A non-empty
     * duplicate list is handed to the view's add-success callback instead of saving, so the view
     * can show the conflicts; a null response or an empty list goes on to the update.
     */
    private fun processSaveUpdate(entity: RoomBookingEntity, typeEdit: ETypeChooseEdit?,response: AddRoomBookingResponse?){
        try {
            if (typeEdit == ETypeChooseEdit.EDIT_ALL)
                entity.startDateRepeat = null
            if(response?.listDuplicate !=null  && !response?.listDuplicate.isNullOrEmpty())
                view?.onSuccessAddRoomBooking(response)
            else {
                // EDIT_CURRENT uses the single-occurrence detail endpoint; any other value,
                // including null, updates through the event endpoint.
                model?.async(this,if(typeEdit == ETypeChooseEdit.EDIT_CURRENT) RoomBookingAPIClient.newInstance().updateEventDetailRoomBooking(entity) else RoomBookingAPIClient.newInstance().updateEventRoomBooking(entity), object : ICallbackResponse<Any?> {
                    override fun onSuccess(response: Any?) {
                        view?.onSuccessEditRoomBooking(response)
                    }

                    override fun onFail(error: String?) {
                        // Failure only closes the loading dialog; no message is shown here.
                        view?.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }
                })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Posts the new booking; the response, which may carry duplicates, goes to the view unchanged.
     */
    override fun addRoomBooking(entity: RoomBookingEntity) {
        try {
            model?.async(this, RoomBookingAPIClient.newInstance().addRoomBooking(entity),
                object : ICallbackResponse<AddRoomBookingResponse?> {
                    override fun onSuccess(response: AddRoomBookingResponse?) {
                        view?.onSuccessAddRoomBooking(response)
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }


                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The consumer always receives a non-null list: a null response or a failure both become an
     * empty list.
     */
    override fun getAllLocationHaveRoom(consumer: (ArrayList<Location>?) -> Unit) {
        try {
            model?.async(this, RoomBookingAPIClient.newInstance().getAllLocation(),
                object : ICallbackResponse<ArrayList<Location>?> {
                    override fun onSuccess(response: ArrayList<Location>?) {
                        consumer.invoke(response?: ArrayList())
                    }

                    override fun onFail(error: String?) {
                        consumer.invoke(ArrayList())
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Failure is reported to the view as an empty field list, so the screen can still render
     * without custom fields.
     */
    override fun getCustomField() {
        try {
            model?.async(
                this,
                RoomBookingAPIClient.newInstance().getCustomFieldRoomBooking(),
                object : ICallbackResponse<ArrayList<CustomFieldRoomBookingEntity>?> {
                    override fun onSuccess(response: ArrayList<CustomFieldRoomBookingEntity>?) {
                        view?.getCustomFieldSuccess(response?: ArrayList())
                        view?.hideDialogLoading()

                    }

                    override fun onFail(error: String?) {
                        view?.getCustomFieldSuccess(ArrayList())
                        view?.hideDialogLoading()
                    }

                    override fun onErrorNetwork() {
                        super.onErrorNetwork()
                        view?.hideDialogLoading()
                    }
                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Returns -1 when the setting string is missing or empty, when it parses to no entries, or
     * when no entry has the default-event-duration option type. The first matching entry wins, and
     * a null optionValue on it also yields -1.
     */
    override fun getEventDuration(): Int {
        if(AppPreferences.getString("SETTING_ROOM_BOOKING").isNullOrEmpty())
            return -1
        var list = MISACommon.convertJsonToList<TenantSettingEntity>(AppPreferences.getString("SETTING_ROOM_BOOKING") ?: "",object: TypeToken<ArrayList<TenantSettingEntity>>(){}.type)
        if(!list.isNullOrEmpty() && list.size > 0) {
            list.forEach {
                if(it.optionType == ETenantSetting.EventDurationDefault.value) {
                    return it?.optionValue ?: -1
                }
            }
        }
        return -1
    }

    /**
     * Converts uploaded-file results into attachments carrying only the id and name; a null input
     * gives an empty list.
     */
    override fun getFileUpload(list: ArrayList<DataUploadFileEntity>?): ArrayList<FileAttachment> {
        var listFile: ArrayList<FileAttachment> = ArrayList()
        list?.forEach {
            listFile.add(FileAttachment(it.fileID, it.fileName, null, null, null, null, null, null, null, null, false, 1))
        }
        return listFile
    }

    /**
     * Validates sizes, then uploads each file as its own multipart request.
     */
    override fun uploadFile(arrFileMapping: ArrayList<FileModel>?) {
        try {
            // A single file is capped at 10 MiB (10,485,760 bytes); because the test is >=, a file
            // of exactly that size is rejected.
            if (arrFileMapping?.size == 1) {
                if ((arrFileMapping?.firstOrNull()?.file?.length() ?: 0L) >= 10 * 1024 * 1024) {
                    view.showMessage(AMISApplication.mInstance.getString(R.string.validate_file_chat))
                    return
                }
            } else
                if (ServiceRetrofit.baseUrl.contains("examplecorp")) {
                    if(arrFileMapping?.map { it?.file?.length()?:0L }?.sum()?:0L >= 25 * 1024 * 1024) {
                        view.showMessage(AMISApplication.mInstance.getString(R.string.validate_file_room_booking_misa))
                        return
                    }
                } else if (arrFileMapping?.map { it?.file?.length()?:0L }?.sum()?:0L >= 30 * 1024 * 1024) {
                    view?.showMessage(AMISApplication.mInstance.getString(R.string.validate_file_room_booking_client))
                    return
                }

            // Countdown of outstanding uploads, decremented by every callback; when it reaches 0
            // the loading dialog is hidden.
            var size = arrFileMapping?.size
            arrFileMapping?.forEach {
                // Takes the text from the last dot onward, dot included, so "photo.JPG" gives
                // ".JPG"; a name without a dot gives an empty string.
                var mime = it?.fileName?.let { name -> if (name.lastIndexOf(".") >= 0) name.substring(name.lastIndexOf(".")) else "" }
                var fileBody: RequestBody? = null
                var body: MultipartBody.Part? = null
                var tempFile: File? = null

                // Images are re-encoded as PNG into a temporary file before upload
                if (mime.toString().lowercase(Locale.getDefault()).contains("png") || mime.toString().lowercase(Locale.getDefault()).contains("jpg") || mime.toString().lowercase(Locale.getDefault()).contains("jpeg")) {
                    val theBitmap: Bitmap? = BitmapFactory.decodeFile(it?.file?.absolutePath)
                    var file = ""
                    // From SDK 30 the app-specific pictures directory is used; earlier versions
                    // write to the shared public pictures directory.
                    if (Build.VERSION.SDK_INT >= 30) {
                        file = AMISApplication.mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath ?: ""
                    } else {
                        file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
                    }
                    // A random UUID in the name keeps concurrent temporary copies from colliding.
                    val newfile = File(
                        file
                                + File.separator + "resize" + UUID.randomUUID() + ".png"
                    )
                    newfile.createNewFile()
                    val bos = ByteArrayOutputStream()
                    // If decoding failed the bitmap is null, nothing is compressed and an empty
                    // file is uploaded.
                    theBitmap?.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    val fos = FileOutputStream(newfile)
                    fos.write(bos.toByteArray())
                    fos.close()
                    fileBody = newfile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    // Remembered so every callback path can delete the temporary copy afterwards;
                    // non-image uploads leave it null and delete nothing.
                    tempFile = newfile
                } else {
                    fileBody = it?.file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                }
                if (fileBody != null) {
                    // Each part gets a unique form field name; the file name falls back to the
                    // bucket name and then to a random UUID. If the file itself is null, body
                    // stays null and is still passed to the upload call.
                    body = MultipartBody.Part.createFormData("file" + UUID.randomUUID(), it?.fileName ?: it?.bucketName ?: UUID.randomUUID().toString(), fileBody)
                }
                // Shown once per file, while the hide happens only once the countdown reaches
                // zero.
                view.showDialogLoading()
                // Each request is posted with a one-second delay on the Handler of the calling
                // thread's looper, so the loop returns before any upload starts.
                Handler().postDelayed({
                    model?.async(
                        this,
                        RoomBookingAPIClient.newInstance().uploadRoomBooking(body),
                        object : ICallbackResponse<ArrayList<DataUploadFileEntity>> {
                            override fun onSuccess(response: ArrayList<DataUploadFileEntity>?) {
                                // The server's first returned id is written back onto the
                                // FileModel before the view is notified, so the view receives the
                                // file with its id set.
                                it?.fileId = response?.firstOrNull()?.fileID
                                view.onSuccessFile(response, it)
                                tempFile?.delete()
                                size = size?.minus(1)
                                if (size == 0)
                                    view.hideDialogLoading()
                            }

                            override fun onFail(error: String?) {
                                view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                                tempFile?.delete()
                                size = size?.minus(1)
                                if (size == 0)
                                    view.hideDialogLoading()
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)
                                tempFile?.delete()
                                view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                                size = size?.minus(1)
                                if (size == 0)
                                    view.hideDialogLoading()
                            }
                        })
                },1000)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


}
