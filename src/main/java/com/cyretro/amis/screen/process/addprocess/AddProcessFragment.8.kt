package com.cyretro.amis.screen.process.addprocess

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.FileUtility
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.EChooseFile
import com.cyretro.amis.screen.process.ProcessApiUtils
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.amis.services.ServiceRetrofit
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.UUID

class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    /**
     * Shared between processOpenCamera, which creates it, and the startForResult callback, which
     * uploads it.
     */
    private var captureImageFile: File? = null
    private var typeAdd: Int? = null
    val listActionData = arrayListOf<ListActionData>()
    val user = AppPreferences.cacheUser

    var adapter: FormAddProcessDelegate? = null

    var currentItem: InputConfig? = null

    // Uploads the photo taken by the camera into captureImageFile
    val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val fileModel = FileModel()
                fileModel.fileName = "${UUID.randomUUID()}.jpg"
                fileModel.path = captureImageFile?.absolutePath
                fileModel.fileType = EFileType.CAMERA_IMAGE.code
                fileModel.file = captureImageFile
                // The list is cleared first, so each upload sends only the file just captured or
                // picked, never earlier ones.
                listFile.clear()
                listFile.add(fileModel)
                mPresenter.uploadFile(listFile)
                adapter?.notifyDataSetChanged()
            }
        }

    // Uploads the file picked in the file chooser
    val startForResultFile: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val fileModel = FileModel()
                val urimage = result.data?.data
                var file: File? = null
                // With no URI in the result, nothing is uploaded and the list is left unchanged.
                if (urimage != null) {
                    try {
                        // If reading the picked content fails, the error is handled here and file
                        // stays null, so fileModel.file is left unset.
                        file = FileUtility.getFile(mActivity, urimage)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                    file?.let {
                        fileModel.file = it
                    }
                    // A display name without a dot has no extension, so the name of the file
                    // obtained from the URI is used instead.
                    if (!FileUtility.getFileName(urimage, mActivity).contains(".")) {
                        fileModel.fileName = file?.name
                    } else {
                        fileModel.fileName = FileUtility.getFileName(urimage, mActivity)
                    }
                    fileModel.fileType = EFileType.FILE.code
                    listFile.clear()
                    listFile.add(fileModel)
                    mPresenter.uploadFile(listFile)
                    adapter?.notifyDataSetChanged()
                }
            }
        }

    var listFormLayout = arrayListOf<InputConfig>()
    /**
     * After any camera or file result this holds exactly one entry.
     */
    var listFile = arrayListOf<FileModel>()

    companion object {
        const val PROCESS_ID = "PROCESS_ID"
        const val TYPE_ADD = "TYPE_ADD"

        // Builds the arguments under PROCESS_ID and TYPE_ADD; either value may be null.
        fun newBundle(processID: String?, typeAdd: Int?) = bundleOf(
            PROCESS_ID to processID,
            TYPE_ADD to typeAdd
        )
    }

    private fun processOpenAttach(inputConfig: InputConfig) {
        try {
            // Records which field the picked file belongs to, since the result arrives later in a
            // separate callback.
            currentItem = inputConfig

            val openFileChooser: () -> Unit = {
                val rxPermissions = RxPermissions(this)
                val permissionRequest = if (Build.VERSION.SDK_INT >= 33) {
                    rxPermissions.requestEachCombined(
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"
                    )
                } else {
                    rxPermissions.requestEachCombined(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
                }
                permissionRequest.observeOn(AndroidSchedulers.mainThread()).subscribe { permission ->
                    if (permission.granted) {
                        val intentFile = MISACommon.createIntentChooseFile()
                        try {
                            startForResultFile.launch(intentFile)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // From API 33, READ_MEDIA_* permissions replace READ_EXTERNAL_STORAGE, so the set
            // requested depends on the SDK level.
            if (Build.VERSION.SDK_INT >= 33) {
                mActivity.requestPermissions(
                    openFileChooser,
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_MEDIA_AUDIO"
                )
            } else {
                mActivity.requestPermissions(
                    openFileChooser,
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processOpenAttachment(inputConfig: InputConfig) {
        try {
            // When the field carries a public sign request id, no file is picked in the app; the
            // dialog instead offers to open the service base URL in a browser.
            if (inputConfig.dataTypeSetting?.documentPublicSignRequest?.id.isNullOrEmpty().not()) {
                val title = getString(R.string.notification_chat)
                val content = getString(R.string.process_message_wesign)
                val textDialog = WarningProcessDialog(
                    content,
                    title, object : (Boolean) -> Unit {
                        override fun invoke(isClick: Boolean) {
                            if (isClick) {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ServiceRetrofit.baseUrl)))
                            }
                        }
                    }
                )
                textDialog.show(parentFragmentManager)
            } else {
                val bottomSheetChooseFile: BaseBottomSheetDialogFragment =
                    BottomSheetChooseFile.newInstance(true, object : (EChooseFile) -> Unit {
                        override fun invoke(eChooseFile: EChooseFile) {
                            when (eChooseFile) {
                                EChooseFile.ATTACHMENT -> {
                                    processOpenAttach(inputConfig)
                                }
                                EChooseFile.CAMERA -> {
                                    processOpenCamera(inputConfig)
                                }
                                EChooseFile.GALLERY -> {
                                    processOpenGallery(inputConfig)
                                }
                                else -> {}
                            }
                        }
                    })
                bottomSheetChooseFile.show(parentFragmentManager)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processOpenCamera(inputConfig: InputConfig) {
        try {
            currentItem = inputConfig

            mActivity.requestPermissionCameras {
                // The camera result callback reads this field, so it must be assigned before the
                // intent is launched; the camera writes the photo to this file's provider URI.
                captureImageFile = MISACommon.getImageUrlPng()
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(
                    MediaStore.EXTRA_OUTPUT, MISACommon.getUriFromFileProvider(
                        mActivity,
                        captureImageFile!!
                    )
                )
                startForResult.launch(intent)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processOpenGallery(inputConfig: InputConfig) {
        try {
            currentItem = inputConfig

            val openGallery: () -> Unit = {
                ChooseImageDialogFragment.newInstance(
                    arrayListOf(),
                    EChooseImageType.SINGLE
                )
                    .setDoneConsumer(CameraFileCallback(this))
                    .show(parentFragmentManager, null)
            }
            if (Build.VERSION.SDK_INT >= 33) {
                mActivity.requestPermissions(
                    openGallery,
                    "android.permission.CAMERA",
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_MEDIA_AUDIO"
                )
            } else {
                mActivity.requestPermissions(
                    openGallery,
                    "android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processProjectInfo() {
        // Project resources are fetched only when the form has a field marked as the master
        // connection.
        val inputConfigProject = listFormLayout.firstOrNull { it.settingConnect?.isMaster == true }

        if (inputConfigProject != null) {
            ProcessApiUtils.getProcessResourceProject(
                adapter?.data,
                object : () -> Unit {
                    override fun invoke() {
                        adapter?.notifyDataSetChanged()
                        // When cloning, project details are loaded inside this callback, so they
                        // run only after the project resources have arrived.
                        if (typeAdd != null) {
                            if (typeAdd == ETypeAdd.CLONE.value) {
                                getProcessResourceProjectByID()
                            }
                        }
                    }
                }
            )
        }
    }

    private fun saveData(ignorePostToNewsfeed: Boolean = false, isComplete: Boolean = false) {
        // Multiline values are copied from valueLocal into valueInput unless they were edited in
        // the multiline editor; both values must be non-null.
        adapter?.data?.forEach {
            if (it.dataType == EDataTypeProcess.MultipleLine.value
                && it.inputValue?.valueInput != null
                && it.inputValue?.valueLocal != null
                && (it.inputValue?.isEditMultiline != true)
            ) {
                it.inputValue?.valueInput = it.inputValue?.valueLocal
            }
        }

        // Hidden fields, those with isShow == false, are selected so their values can be reset.
        val items = listFormLayout.filter {
            it.isShow == false
        }

        items.forEach {
            if (typeAdd != null) {
                if (typeAdd == ETypeAdd.CLONE.value) {
                    // When cloning, hidden fields lose their copied values, so they are not
                    // submitted with the new process.
                    it.inputValue = null
                }
            }
        }

        // isComplete picks the save call; both send the same data and the CreateProcess action.
        if (isComplete) {
            mPresenter.saveProcessComplete(
                ignorePostToNewsfeed, adapter?.data,
                ActionExecutionEnum.CreateProcess.value, listActionData
            )
        } else {
            mPresenter.saveProcess(
                ignorePostToNewsfeed, adapter?.data,
                ActionExecutionEnum.CreateProcess.value, listActionData
            )
        }
    }

}
