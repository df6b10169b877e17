/*
 * Handles timekeeping note actions for a view: deleting a note, uploading attached files as
 * multipart parts, and fetching a download token. Delete and token requests go through the model's
 * async helper with a callback. The upload builds its parts on the calling thread, then runs the
 * request on the IO scheduler and delivers results on the main thread. Image attachments are
 * re-encoded as PNG into temporary files first, and those files are tracked so they can be removed
 * once the request errors or completes. Exceptions thrown while preparing a request go to the
 * shared exception handler.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.note

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.response.base.BaseAppResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class NotePresenter : BasePresenter<IBaseView, BaseModel>, INotePresenter {

    constructor(
        view: IBaseView,
        disposable: CompositeDisposable
    ) : super(view, disposable)

    /**
     * Supplies the model whose async helper runs the delete and token requests below.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }


    override fun deleteNote(note: Note) {
        try {
            // A note without an ID is sent as ID 0 rather than skipped.
            model?.async(
                this,
                apiService.deleteNote(note.noteID ?: 0),
                object : ICallbackResponse<Note> {
                    override fun onSuccess(response: Note?) {

                    }

                    override fun onFail(error: String?) {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun uploadImage(
        listFileModel: ArrayList<FileModel>,
        uploadSuccessConsumer: ((arrFileUploadCN: ArrayList<DataUploadFileEntity>) -> Unit)?
    ) {
        try {
            val listImagePart = ArrayList<MultipartBody.Part>()
            val disposable = CompositeDisposable()
            val arrFileUpload = arrayListOf<DataUploadFileEntity>()
            // Collects every temporary PNG written below, so both the error path and the
            // completion path can delete them.
            val resizedFiles = arrayListOf<File>()
            // An entry whose file is null produces no part, but the index still advances, so part
            // names can skip numbers, e.g. file0 followed by file2.
            listFileModel.forEachIndexed { index, fileModel ->
                fileModel.file?.let { file ->
                    var requestFile: RequestBody =
                        file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    // Extension matching is case-sensitive, so a name ending in .JPG is uploaded
                    // as its original bytes without resizing.
                    if (fileModel.fileName?.endsWith(".png") == true || fileModel.fileName?.endsWith(
                            ".jpg"
                        ) == true || fileModel.fileName?.endsWith(".jpeg") == true
                    ) {
                        // Images taller than 1000px are rescaled to a height of 1000px; shorter ones are never upscaled
                        var bitmap = BitmapFactory.decodeFile(file.path)
                        var bmpWidth = bitmap.width
                        var bmpHeight = bitmap.height
                        // Width over height as a double. A 3000x2000 image gives 1.5 and is scaled
                        // to 1500x1000. A 1200x800 image enters the else branch but comes out as
                        // 800*1.5 = 1200 by 800, so its size is unchanged.
                        var aspectRatio = bmpWidth / bmpHeight.toDouble()
                        var bitmapResize = if (bmpWidth < 1000 && bmpHeight < 1000) {
                            Bitmap.createScaledBitmap(bitmap, bmpWidth, bmpHeight, false)
                        } else {
                            Bitmap.createScaledBitmap(
                                bitmap,
                                (minOf(1000, bmpHeight) * aspectRatio).toInt(),
                                minOf(1000, bmpHeight),
                                false
                            )
                        }
                        // From Android 11 (API 30) the app-specific pictures directory is used;
                        // older versions write to the shared public pictures directory.
                        val path = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            AMISApplication.mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
                                .orEmpty()
                        } else {
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
                        }

                        // The random UUID keeps names from colliding when several images are
                        // processed in one call. This val shadows the original file only inside
                        // this block.
                        val file = File(
                            path + File.separator + UUID.randomUUID()
                                .toString() + "_resize" + ".png"
                        )
                        file.createNewFile()
                        resizedFiles.add(file)
                        val byteArrayOutputStream = ByteArrayOutputStream()
                        // PNG is lossless, so the quality value of 100 is ignored. The encoded
                        // bytes are buffered in memory, then written to the temp file.
                        bitmapResize?.compress(
                            Bitmap.CompressFormat.PNG,
                            100,
                            byteArrayOutputStream
                        )
                        FileOutputStream(file).use { fos ->
                            fos.write(byteArrayOutputStream.toByteArray())
                            fos.flush()
                        }
                        // Swaps the request body so that the resized file is uploaded instead of
                        // the original.
                        requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                        Log.e(
                            "jdoe resize", String.format(
                                "bitmap : %s byte, reisize bitmap %s byte, result %s%%",
                                bitmap.byteCount,
                                bitmapResize.byteCount,
                                bitmapResize.byteCount / bitmap.byteCount.toDouble() * 100
                            )
                        )
                    }
                    // Here file is the original attachment again, so the ratio compares the
                    // original size with what is sent. For example, 2,000,000 bytes reduced to
                    // 500,000 logs 25%, and a non-image logs 100%.
                    Log.e(
                        "jdoe resize", String.format(
                            "original : %s byte, reisize %s byte, result %s%%",
                            file.length(),
                            requestFile.contentLength(),
                            requestFile.contentLength() / file.length()
                                .toDouble() * 100
                        )
                    )
                    // The part's filename falls back from fileName to bucketName to a random UUID.
                    // A resized image keeps its original name here.
                    val body =
                        MultipartBody.Part.createFormData(
                            "file$index",
                            fileModel.fileName
                                ?: fileModel.bucketName ?: UUID.randomUUID().toString(),
                            requestFile
                        )
                    listImagePart.add(body)
                }
            }

            // subscribeOn moves the network call to the IO scheduler whatever its position in the
            // chain. observeOn makes the callbacks below run on the main thread, where the view is
            // touched.
            apiService.uploadTimeSheetImage(listImagePart)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                    object : Observer<BaseAppResponse<ArrayList<DataUploadFileEntity>>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(response: BaseAppResponse<ArrayList<DataUploadFileEntity>>) {
                            val listImage = response.data
                            // A null or empty list only hides the loading dialog. The consumer is
                            // called only with a non-empty list.
                            if (listImage.isNullOrEmpty()) {
                                view.hideDialogLoading()
                            } else {
                                arrFileUpload.addAll(response.data ?: arrayListOf())
                                uploadSuccessConsumer?.invoke(arrFileUpload)
                            }
                        }

                        override fun onError(e: Throwable) {
                            Log.e("jdoe eeee", e.toString())
                            resizedFiles.forEach { it.delete() }
                            view.hideDialogLoading()
                        }

                        override fun onComplete() {
                            // This runs after onNext, so the temp files are removed only once the
                            // consumer has already received the upload result.
                            resizedFiles.forEach { it.delete() }
                            disposable.dispose()

                        }

                    })
        } catch (e: Exception) {
            // Exceptions thrown while reading, resizing or writing files, or while starting the
            // request, land here, so the loading dialog is hidden here rather than in onError.
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }

    override fun getTokenDownload(fileID: String?, success: (String?) -> Unit) {
        try {
            model?.async(
                this,
                apiService.getTokenDownloadCnB(fileID),
                object : ICallbackResponse<String> {
                    override fun onSuccess(response: String?) {
                        // The token may be null. On failure, success is not invoked at all.
                        success.invoke(response)
                    }

                    override fun onFail(error: String?) {
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
