package com.cyretro.amis.screen.process.detailprocess

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.os.bundleOf
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.EChooseFile
import com.cyretro.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.amis.services.ServiceRetrofit
import java.io.File

class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private var captureImageFile: File? = null
    private var currentItem: InputConfig? = null

    private fun processOpenAttachment(item: InputConfig) {
        try {
            // Documents with a public sign request are signed outside the app
            if (item.dataTypeSetting?.documentPublicSignRequest?.id?.isNotEmpty() == true) {
                val content = getString(R.string.notification_chat)
                val titleMessage = getString(R.string.process_message_wesign)
                val warning = WarningProcessDialog(titleMessage, content) { isOpen ->
                    if (isOpen) {
                        // Opens the service base URL in a browser, and only when the user
                        // confirms.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ServiceRetrofit.baseUrl)))
                    }
                }
                warning.show(parentFragmentManager)
            } else {
                BottomSheetChooseFile.newInstance(true) {
                    when (it) {
                        EChooseFile.GALLERY -> processOpenGallery(item)
                        EChooseFile.CAMERA -> processOpenCamera(item)
                        EChooseFile.ATTACHMENT -> processOpenAttach(item)
                        else -> {}
                    }
                }.show(parentFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processOpenCamera(item: InputConfig) {
        // Stored before any permission prompt so the activity result can be tied to the right
        // input. It stays set even if permission is refused.
        currentItem = item
        try {
            mActivity.requestPermissionCameras {
                // Kept in a field so the result handler can find the photo the camera app writes
                // to this file's provider URI; it must be set before the intent launches.
                captureImageFile = MISACommon.getImageUrlPng()
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    MISACommon.getUriFromFileProvider(mActivity, captureImageFile!!)
                )
                startForResult.launch(intent)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processOpenGallery(item: InputConfig) {
        // Same as the camera path: remembers which input the picked image belongs to.
        currentItem = item
        try {
            val galleryPickAction = {
                ChooseImageDialogFragment.newInstance(
                    arrayListOf(), EChooseImageType.SINGLE
                ).setDoneConsumer(ImageCaptureHandler(item, this))
                    .show(parentFragmentManager, null)
            }

            var permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            // From Android 13 the storage permissions give way to the per-media READ_MEDIA
            // permissions. The whole array is replaced, so CAMERA is listed again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
                )
            }
            // The picker only opens from the callback passed here, after the permission request.
            mActivity.requestPermissions(
                { galleryPickAction.invoke() },
                *permissions
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        fun newInstance(mIdProcess: Int?, callBack: (() -> Unit)?) =
            ProcessDetailFragment().apply {
                this.mIdProcess = mIdProcess
                this.callBack = callBack
            }

        /**
         * Whoever reads this bundle must use these exact keys.
         */
        fun newBundle(mIdProcess: Int?, mProcessStepExecutionId: Int?) = bundleOf(
            "ID_PROCESS" to mIdProcess,
            "ID_PROCESS_STEP_EXECUTION" to mProcessStepExecutionId
        )
    }
}
