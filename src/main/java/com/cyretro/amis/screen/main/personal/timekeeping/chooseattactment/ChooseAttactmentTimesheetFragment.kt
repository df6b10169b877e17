/*
 * Collects the attachments for a timekeeping punch from the gallery, the file chooser or the
 * camera into one list, shows them in a RecyclerView and, when Next is tapped, hands a copy of
 * that list to the presenter for upload before passing the presenter's resulting documents to
 * nextConsumer. The list in listAllAttachment is the very list the adapter shows, so every path
 * that adds or removes an item then notifies the adapter and calls validateButtonNext to match the
 * Next button to the list. The step label in the header is worked out from the three constructor
 * flags. initView has to run before any picker callback, because those callbacks use the lateinit
 * adapter it creates.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.chooseattactment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.FileUtility
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.camera.CameraActivity
import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.amis.customview.image.OverlayPreview
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.timekeepremote.DocumentRemote
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.applist.newfeed.createpost.adapters.LocalAttachmentViewBinder
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.EChooseFile
import com.stfalcon.frescoimageviewer.ImageViewer
import kotlinx.android.synthetic.main.fragment_choose_attactment_timesheet.*
import java.io.File
import java.util.Calendar

class ChooseAttactmentTimesheetFragment(
    val requireFace: Boolean = false,
    val isWifiOrGpsOrQr: Boolean = false,
    val isManagerConfirmTimekeeping: Boolean = false,
    var nextConsumer: (listData: ArrayList<DocumentRemote>) -> Unit = {}
) : BaseFragment<ChooseAttactmentPresenter>() {
    // Assigned only in initView; a picker or camera callback that reaches it before then throws
    // UninitializedPropertyAccessException.
    lateinit var attachmentAdapter: MultiTypeAdapter
    private lateinit var localAttachmentBinder: LocalAttachmentViewBinder
    // Set as the adapter's items in initView, so list indices are adapter positions; the remove
    // callback relies on this to delete by position.
    private val listAllAttachment = arrayListOf<FileModel>()
    // Set before the camera permission is asked, and replaced in the request-300 result by
    // MISACommon.currentPhotoPath when that path is non-empty.
    var captureImageFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the punch's steps and
        // the callback its opener handed in: it leaves the back stack, and the person punches again.
        if (savedInstanceState != null)
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun getPresenter(): ChooseAttactmentPresenter {
        // The presenter shares the base fragment's compositeDisposable.
        return ChooseAttactmentPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_attactment_timesheet
    }

    override fun initView(view: View) {
        try {
            // Label choice: manager confirmation shows continues2; otherwise done3 when
            // MISACommon.isMisa() is false, else done.
            tvNext.text =
                if (isManagerConfirmTimekeeping) getString(R.string.continues2) else if (!MISACommon.isMisa()) getString(
                    R.string.done3
                ) else getString(R.string.done)
            setTextRight()
            tvNext.setOnClickListener {
                MISACommon.disableView(it)
                // A new ArrayList is built from the attachments, so later edits to the shown list
                // do not change what the presenter receives. The callback then forwards the
                // presenter's listDocument to nextConsumer.
                mPresenter.uploadFileAttachment(ArrayList<FileModel?>(listAllAttachment)) {
                    nextConsumer.invoke(mPresenter.listDocument)
                }
            }
            tvUpload.setOnClickListener {
                MISACommon.disableView(it)
                openBottomSheet()
            }

            rlRoot.onClick {}
            icBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            localAttachmentBinder = LocalAttachmentViewBinder(
                {
                    val type = it.fileName?.substring(it.fileName?.lastIndexOf(".") ?: 0)
                    type.toString().lowercase()
                    var intent: Intent? = null
                    // A view intent is built only when the tapped model carries a File; a model
                    // with only a path or a bitmap opens nothing.
                    it.file?.let { file ->
                        intent = MISACommon.getIntentViewFile(mActivity, file)
                    }
                    intent?.let { viewIntent -> startActivity(viewIntent) }
                },

                {
                    // The position comes from the binder and indexes the shared list. The item is
                    // removed before notifyItemRemoved so the adapter sees the new size, and
                    // removing the last item disables Next again.
                    listAllAttachment.removeAt(it)
                    attachmentAdapter.notifyItemRemoved(it)
                    validateButtonNext()
                }
            )
            attachmentAdapter = MultiTypeAdapter()
            attachmentAdapter.items = listAllAttachment
            // Only FileModel items are registered, which matches the only type the list can hold.
            attachmentAdapter.register(FileModel::class.java, localAttachmentBinder)
            rvData.adapter = attachmentAdapter
            rvData.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun openBottomSheet() {
        try {
            var fm = parentFragmentManager
            BottomSheetChooseFile.newInstance { t ->
                when (t) {
                    EChooseFile.GALLERY -> {
                        var permissions: Array<out String> = arrayOf()
                        // From API 33 storage reads use the granular media permissions instead of
                        // READ_EXTERNAL_STORAGE. The camera permission is asked on both paths.
                        if (Build.VERSION.SDK_INT >= 33) {
                            permissions = arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_MEDIA_AUDIO
                            )
                        } else {
                            permissions = arrayOf(
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        }
                        // The multi-select image dialog opens only from the permission callback.
                        // It starts with no preselected images, and every image it returns is
                        // appended to the existing list rather than replacing it.
                        mActivity.requestPermissions({
                            parentFragmentManager.let {
                                ChooseImageDialogFragment.newInstance(
                                    arrayListOf(),
                                    EChooseImageType.MULTIPLE
                                )
                                    .setDoneConsumer {
                                        listAllAttachment.addAll(it)
                                        attachmentAdapter.notifyDataSetChanged()
                                        validateButtonNext()
                                    }.show(it, null)
                            }
                        }, *permissions)
                    }

                    EChooseFile.ATTACHMENT -> {
                        // After the storage permission callback, each file picked in the chooser
                        // dialog is appended as one model. The dialog's first two callback
                        // arguments are ignored.
                        mActivity.requestPermissionManageStorage {
                            MISACommon.showChooseFileDialog(
                                mActivity
                            ) { _, _, model ->
                                listAllAttachment.add(model)
                                attachmentAdapter.notifyDataSetChanged()
                                validateButtonNext()
                            }
                        }
                    }

                    EChooseFile.CAMERA -> {
                        // The target file is prepared before the permission request, so it is set
                        // even if the camera never opens. The result arrives in startForResult,
                        // not onActivityResult.
                        captureImageFile = MISACommon.getImageUrlPng()
                        mActivity.requestPermissionCameras {
                            var intent = Intent(mActivity, CameraActivity::class.java)
                            startForResult.launch(intent)

                        }
                    }

                    else -> {
                    }
                }
            }.show(fm)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Registered as a property initializer, so registration happens while the fragment is
    // constructed. The activity-result API requires registration before the fragment is created.
    val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val model = FileModel()
                model.fileName = getFileName()
                model.fileType = EFileType.CAMERA_IMAGE.code
                // A "result" extra of exactly "{}" means the path comes from the "absolutepath"
                // extra, and the model keeps a path but no File. Any other value is read as JSON
                // for a File.
                if (result.data?.getStringExtra("result") == "{}") {
                    model.path = result.data?.getStringExtra("absolutepath")
                } else {
                    var file: File? = null
                    val json = result.data?.getStringExtra("result")
                    // With no "result" extra at all, both path and file stay null, yet the model
                    // is still added to the list.
                    if (json != null) {
                        file = MISACommon.convertJsonToObject(
                            json,
                            File::class.java
                        )
                    }
                    model.path = file?.absolutePath
                    model.file = file
                }
                listAllAttachment.add(model)
                attachmentAdapter.notifyDataSetChanged()
                validateButtonNext()
            }
        }

    // Shows "current step/total steps" of the timekeeping flow
    private fun setTextRight() {
        tvRight.visible()
        // Each enabled flag adds a step. Face goes before this screen, Wi-Fi/GPS/QR goes before it
        // too, and manager confirmation comes after it. Example: face, Wi-Fi and manager all set
        // gives current 2→3 and total 2→3→4, shown as "3/4". Manager alone gives "1/2", and face
        // alone gives "2/2".
        if (!requireFace && !isManagerConfirmTimekeeping && !isWifiOrGpsOrQr) {
            tvRight.text = getString(R.string.step, "1/1")
        } else {
            var current = if (requireFace) 2 else 1
            var total = current
            if (isWifiOrGpsOrQr) {
                ++current
                ++total
            }
            if (isManagerConfirmTimekeeping) {
                ++total
            }
            // total - (total - current) always equals current, so the label is "current/total".
            tvRight.text = getString(R.string.step, "${total - (total - current)}/$total")
        }
    }

    private fun validateButtonNext() {
        try {
            // An empty list disables the button, removes its focus and click, and dims it to 40%
            // opacity. Any item restores full opacity.
            if (listAllAttachment.isEmpty()) {
                tvNext.isClickable = false
                tvNext.isFocusable = false
                tvNext.isEnabled = false
                tvNext.alpha = 0.4f
            } else {
                tvNext.isClickable = true
                tvNext.isFocusable = true
                tvNext.isEnabled = true
                tvNext.alpha = 1f
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun getFileName(): String {
        // The name is the app name, followed by the current time formatted as dd/MM/yyyy HH:mm:ss,
        // followed by ".jpg".
        return getString(R.string.app_name) + DateTimeUtil.convertDateToString(
            Calendar.getInstance().time,
            "dd/MM/yyyy HH:mm:ss"
        ) + ".jpg"
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for request codes 100 and 300 are handled here, and any result that is not OK is
        // dropped before either branch.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            100 -> {
                try {
                    val model = FileModel()
                    // A missing data URI returns without adding a model.
                    val uri = data?.data ?: return
                    var file: File? = null
                    // If the file cannot be read, the failure is only logged. The model goes on
                    // without a File and is still added.
                    try {
                        file = FileUtility.getFileFromUri(mActivity, uri)
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                    if (file != null) {
                        model.file = file
                    }
                    // The display name from the URI is used when it has an extension (contains a
                    // dot). Otherwise the name comes from the copied file, which may be null.
                    if (FileUtility.getFileName(mActivity, uri).contains(".")) {
                        model.fileName = FileUtility.getFileName(mActivity, uri)
                    } else {
                        model.fileName = file?.getName()
                    }
                    // Images and other files both get EFileType.FILE. Only images also get a
                    // bitmap, decoded from a stream that use closes afterwards.
                    if (FileUtility.isImageType(model.fileName ?: "")) {
                        model.fileType = EFileType.FILE.code
                        model.bitmapImage = mActivity.contentResolver.openInputStream(
                            uri
                        )?.use { stream -> BitmapFactory.decodeStream(stream) }
                    } else {
                        model.fileType = EFileType.FILE.code
                    }
                    listAllAttachment.add(model)
                    attachmentAdapter.notifyDataSetChanged()
                    validateButtonNext()
                } catch (ex: Exception) {
                    // Any other failure in this branch, such as a bitmap that cannot be decoded,
                    // is logged and shown as an invalid-file toast, and nothing is added.
                    MISACommon.handleException(ex)
                    MISACommon.showToastError(
                        mActivity,
                        resources.getString(R.string.invalid_file),
                        Toast.LENGTH_SHORT
                    )
                }
            }

            300 -> {
                try {
                    // MISACommon.currentPhotoPath is shared state outside this fragment. When it
                    // is empty, captureImageFile keeps whatever the camera branch set earlier.
                    val currentPhotoPath = MISACommon.currentPhotoPath
                    if (!currentPhotoPath.isNullOrEmpty())
                        captureImageFile = File(currentPhotoPath)
                    val model = FileModel()

                    // The camera result is stored with both a path and a File, unlike the "{}"
                    // case in startForResult.
                    model.fileName = getFileName()
                    model.path = captureImageFile?.absolutePath
                    model.fileType = EFileType.CAMERA_IMAGE.code
                    model.file = captureImageFile
                    listAllAttachment.add(model)
                    attachmentAdapter.notifyDataSetChanged()
                    validateButtonNext()
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                    MISACommon.showToastError(
                        mActivity,
                        resources.getString(R.string.invalid_file),
                        Toast.LENGTH_SHORT
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared photo path keeps a later request-300 result on another screen from
        // picking up this fragment's photo.
        MISACommon.currentPhotoPath = null

    }

    // Shows the given image URLs in a full-screen viewer opened at the overlay's counter. A null
    // list sets the total to 0.
    fun viewImage(mContext: Context, images: ArrayList<String>?, position: Int) {
        try {
            MISACommon.hideKeyBoard(mContext)

            val overlayPreview = OverlayPreview(mContext)
            overlayPreview.setTotal(images?.size ?: 0)

            val myDraweebBuilder = GenericDraweeHierarchyBuilder
                .newInstance(
                    mContext.resources
                )
                .setFailureImage(mContext.getDrawable(R.drawable.no_image))
                .setProgressBarImage(mContext.getDrawable(R.drawable.animation_loading_small))

            val imageViewBuilder = ImageViewer
                .Builder<String>(mContext, images)
                .setOverlayView(overlayPreview)
                .setCustomDraweeHierarchyBuilder(myDraweebBuilder)
                .setImageChangeListener {
                    // The listener's index starts at 0, so the first image shows as 1 of the
                    // total.
                    overlayPreview.setCount(it + 1)
                }
                .hideStatusBar(false)
                .show()
            // The overlay's cancel button dismisses the viewer returned by show().
            overlayPreview.setOnClickCancel(object : OverlayPreview.OnClickCancel {
                override fun onClickCancel() {
                    imageViewBuilder.onDismiss()
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
