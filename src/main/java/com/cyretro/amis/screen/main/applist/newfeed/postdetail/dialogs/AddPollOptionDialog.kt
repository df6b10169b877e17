/*
 * A dialog collects the text of a new poll option and, when hasImage is true, one picked image,
 * then adds that option to the post on the server. newInstance stores the post, the image flag and
 * a success callback as fields, and initView wires the controls: each text change or image pick
 * calls validateButtonSave, which restyles Save from canSave. Tapping Save chains uploadImage,
 * then addPollOption, then hides the loading dialog, runs the callback and dismisses. The image,
 * postEntity and hasImage fields are shared by all these steps, and upload subscriptions live in
 * uploadDisposables until onDestroyView clears them.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail.dialogs

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.file.ResponseUploadFile
import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class AddPollOptionDialog : BaseDialogFragment() {
    companion object {
        /**
         * The arguments bundle stays empty; the three values exist only as fields on the returned
         * instance.
         */
        fun newInstance(
            hasImage: Boolean?,
            postEntity: PostEntity,
            addPollSuccessConsumer: () -> Unit
        ): AddPollOptionDialog {
            val bundle = Bundle()
            val productDialog = AddPollOptionDialog()
            productDialog.arguments = bundle
            productDialog.hasImage = hasImage
            productDialog.postEntity = postEntity
            productDialog.addPollSuccessConsumer = addPollSuccessConsumer
            return productDialog
        }
    }

    /**
     * Runs after the option is added on the server, just before the dialog dismisses itself.
     */
    var addPollSuccessConsumer: (() -> Unit)? = null

    /**
     * Every check compares with true, so null behaves exactly like false.
     */
    var hasImage: Boolean? = false
    /**
     * Set by the image picker; while hasImage is true, Save stays unavailable until it is
     * non-null.
     */
    var image: FileModel? = null
    var postEntity: PostEntity? = null
    /**
     * Holds the upload subscription so that onDestroyView can cut off its callbacks once the view
     * is gone.
     */
    private val uploadDisposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, a process restore), the dialog has lost the post and
        // the callback that newInstance hands in, so it closes instead of sending an empty post.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun getLayoutId(): Int = R.layout.dialog_add_poll_option

    override fun onDestroyView() {
        uploadDisposables.clear()
        super.onDestroyView()
    }

    override fun getLayoutWidth(): Int {
        // The dialog is as wide as the screen less the _24sdp dimension; for a 1080 px screen and
        // a 48 px dimension that gives 1032 px.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun initView(view: View) {
        try {
            if (hasImage == true) {
                view.findViewById<ImageView>(R.id.ivSelectImage).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.ivSelectImage).visibility = View.GONE
            }
            view.findViewById<ImageView>(R.id.ivSelectImage).setOnClickListener {
                // The picker opens only inside the callback of requestPermissionCameras, after the
                // camera permission step.
                mActivity.requestPermissionCameras {
                    ChooseImageDialogFragment.newInstance(
                        arrayListOf(),
                        EChooseImageType.SINGLE
                    ).setDoneConsumer { files: ArrayList<FileModel> ->
                        val fileModel: FileModel = files[0]
                        // Only the first chosen file is kept, and it replaces any earlier pick.
                        image = fileModel
                        // The chosen image is drawn, with 6 px rounded corners, into the same view
                        // that acts as the pick button. Clearing the padding lets it fill that
                        // view.
                        Glide.with(mActivity).asBitmap().load(image?.path).fitCenter()
                            .apply(RequestOptions.bitmapTransform(RoundedCorners(6)))
                            .into(view.findViewById<ImageView>(R.id.ivSelectImage))
                        view.findViewById<ImageView>(R.id.ivSelectImage)
                            .setPadding(0, 0, 0, 0)
                        // Re-checked here because, in image mode, having an image is one of the
                        // conditions of canSave.
                        validateButtonSave()
                    }
                        .show(childFragmentManager, null)
                }
            }
            view.findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener {
                dismiss()
            }
            view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dismiss()
            }
            view.findViewById<TextView>(R.id.tvSave).setOnClickListener {
                // When canSave is false the tap does nothing and shows no message.
                if (canSave()) {
                    // The loading dialog is hidden in the success callbacks below, or in the
                    // failure paths of uploadImage and addPollOption.
                    mActivity.showDialogLoading()
                    if (hasImage == true) {
                        // The uploaded file entity is passed on so that its fileID becomes the new
                        // option's AttachFileId.
                        uploadImage(image) {
                            addPollOption(it) {
                                try {
                                    mActivity.hideDialogLoading()
                                    addPollSuccessConsumer?.invoke()
                                    dismiss()
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                }
                            }
                        }
                    } else {
                        // Without an image no file entity exists, so the option gets no file id
                        // and no attachment is added.
                        addPollOption(null) {
                            try {
                                mActivity.hideDialogLoading()
                                addPollSuccessConsumer?.invoke()
                                dismiss()
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        }
                    }
                }
            }
            view.findViewById<ImageView>(R.id.ivClearText).setOnClickListener {
                // Setting the text also fires afterTextChanged, which hides the clear button.
                view.findViewById<EditText>(R.id.edt).setText("")
                validateButtonSave()
            }

            view.findViewById<EditText>(R.id.edt)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    // The clear button is shown only while the text is non-blank, and each edit
                    // re-checks the Save styling.
                    override fun afterTextChanged(editable: Editable?) {
                        try {
                            if (view.findViewById<EditText>(R.id.edt).text.toString().isNullOrEmptyOrBlankValue()) {
                                view.findViewById<ImageView>(R.id.ivClearText).visibility =
                                    View.GONE
                            } else {
                                view.findViewById<ImageView>(R.id.ivClearText).visibility =
                                    View.VISIBLE
                            }
                            validateButtonSave()

                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds one option from the typed text and the cached user's full name, adds an image
     * attachment in image mode, and sends the whole postEntity. The optional image file id comes
     * from entity.
     */
    private fun addPollOption(
        entity: DataUploadFileEntity?,
        addPollOptionSuccessConsumer: () -> Unit
    ) {

        // The post is sent with a fresh option list, so the request carries only the option
        // being added. The post's own list, when it had one, is put back once the request ends.
        val originalListOption = postEntity?.pollDetail?.listOption
        var listOptionPoll = arrayListOf<ListOptionPoll>()
        // This assigns into postEntity itself, so the object sent below holds only the new option.
        postEntity?.pollDetail?.listOption = listOptionPoll

        // A file id is attached only in image mode and only when an upload result was passed in.
        val fileId: String? = if(hasImage == true && entity != null)
            entity.fileID
        else null

        listOptionPoll.add(
            ListOptionPoll(
                optionContent = view!!.findViewById<EditText>(R.id.edt).text.toString(),
                optionFullName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                fullName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                AttachFileId = fileId
            )
        )

        if (hasImage == true) {

            // The attachment is appended to the post's existing list, or to a new list stored on
            // the post. It stays on postEntity after the request, whatever the outcome, because
            // only the option list is restored.
            val listAttachment = postEntity?.listAttachment ?: arrayListOf()
            postEntity?.listAttachment = listAttachment
            listAttachment.add(
                com.cyretro.amis.data.entities.newsfeed.PostEntity.PollImageAttach(
                    key = entity?.fileID,
                    url = entity?.fileID,
                    StatusUpload = 1
                )
            )
        }

        // Shadows the entity parameter. A null post is sent as an empty PostEntity.
        val entity = postEntity
        // This request uses its own new CompositeDisposable, so clearing uploadDisposables does
        // not cancel it.
        BaseModel().async(
            CompositeDisposable(),
            NewFeedAPIClient.newInstance().addPollOption(entity ?: PostEntity())
                ,object : ICallbackResponse<ArrayList<ListOptionPoll>> {
                override fun onFail(error: String?) {
                    try {
                        // When the post had no option list before, the one-item list built above
                        // stays on it.
                        if (originalListOption != null) {
                            postEntity?.pollDetail?.listOption = originalListOption
                        }
                        // A failure only hides the loading dialog, and the dialog stays open with
                        // its input.
                        mActivity.hideDialogLoading()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                }

                override fun onSuccess(response: ArrayList<ListOptionPoll>?) {
                    if (originalListOption != null) {
                        postEntity?.pollDetail?.listOption = originalListOption
                    }
                    // The returned option list is not used; success only moves on to the caller's
                    // consumer.
                    addPollOptionSuccessConsumer()
                }
            })
    }


    /**
     * Builds a multipart body from the picked file, downscaling it first when it is large. It
     * uploads the body and passes the first returned file entity to uploadSuccessConsumer.
     */
    fun uploadImage(
        image: FileModel?,
        uploadSuccessConsumer: ((DataUploadFileEntity) -> Unit)?,
    ) {
        val disposable = CompositeDisposable()
        var fileBody: RequestBody? = null
        val file = image?.file
        if (file != null) {
            // The body first points at the original file and is swapped below only if a resized
            // copy is written.
            fileBody = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        }

        // The size is in whole megabytes and truncated. A 3.5 MB file is 3,670,016 bytes, which
        // gives 3584 KB and then 3, so it is resized. A 1.9 MB file gives 1 and is sent unchanged.
        // The image and its file must both be present.
        val size = (image!!.file?.length()!! / 1024) / 1024

        // Downscale images larger than 1 MB before uploading
        if (size > 1) {
            val filePath = image

            val original = BitmapFactory.decodeFile(filePath.path)
            // Each side is divided by the megabyte count. At 3, a 4000×3000 image becomes
            // 1333×1000, about a ninth of the pixels.
            val scaledBitmap = Bitmap.createScaledBitmap(
                original,
                (original.width / size).toInt(),
                (original.height / size).toInt(),
                false
            )
            // The copy goes to the public DCIM folder, named after the original file with
            // "_resize" appended.
            val destFile = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "${image.file?.name}_resize"
            )
            try {
                val out = FileOutputStream(destFile)
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
                out.close()
                original.recycle()
                scaledBitmap.recycle()
                // The resized body replaces the original only if the whole write succeeds. After
                // an exception, fileBody still points at the original file.
                fileBody = destFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            } catch (e: Exception) {
            }
        }

        // The form file name falls back from fileName to bucketName to a random UUID.
        val fileName = image.fileName ?: image.bucketName ?: UUID.randomUUID().toString()
        var part: MultipartBody.Part = MultipartBody.Part.createFormData(
            "file0", fileName,
            fileBody!!
        )


        NewFeedAPIClient.newInstance()
            .uploadFile(part, true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<JsonObject> {
                override fun onSubscribe(d: Disposable) {
                    uploadDisposables.add(d)
                }

                // An error only hides the loading dialog; no option is added and the dialog stays
                // open.
                override fun onError(e: Throwable) {
                    mActivity.hideDialogLoading()
                }

                override fun onComplete() {
                    disposable.dispose()
                }

                override fun onNext(t: JsonObject) {
                    val isSuccess =
                        t.get("Success").asBoolean
                    val subCode =
                        t.get("SubCode").asInt
                    // The callback proceeds only when Success is true and SubCode is 0.
                    if (isSuccess && subCode == 0) {
                        val data = ResponseUploadFile::class.java
                        val response =
                            MISACommon.convertJsonToObject(t.toString(), data)
                        val items = response.data
                        if (items != null && items.isNotEmpty()) {
                            if (uploadSuccessConsumer != null) {
                                // Only the first returned file entity is used.
                                uploadSuccessConsumer(items[0])
                            }
                        } else {
                            // A success response with no items ends the flow like a failure.
                            mActivity.hideDialogLoading()
                        }
                    } else {
                        mActivity.hideDialogLoading()
                    }
                }
            })


    }


    /**
     * Returns true when the text is non-blank and, in image mode, an image has been picked. Any
     * exception counts as false.
     */
    fun canSave(): Boolean {
        try {
            if (view!!.findViewById<EditText>(R.id.edt).text.toString().isNullOrEmptyOrBlankValue()) {
                return false
            }
            return if (hasImage == true) {
                image != null
            } else {
                true
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return false
        }
    }

    /**
     * Changes only the look of Save, white on blue when saving is possible and black on gray
     * otherwise. The click handler still checks canSave on its own.
     */
    fun validateButtonSave() {
        if (canSave()) {
            view!!.findViewById<TextView>(R.id.tvSave)
                .setTextColor(resources.getColor(R.color.white))
            view!!.findViewById<TextView>(R.id.tvSave)
                .setBackgroundResource(R.drawable.selector_button_blue)
        } else {
            view!!.findViewById<TextView>(R.id.tvSave)
                .setTextColor(resources.getColor(R.color.black))
            view!!.findViewById<TextView>(R.id.tvSave)
                .setBackgroundResource(R.drawable.selector_button_gray)
        }
    }
}
