package com.cyretro.amis.customview.dialogs.chooseimages

import android.net.Uri
import android.os.Bundle
import android.content.DialogInterface
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import com.cyretro.amis.common.FileUtility
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.amis.data.entities.file.FileModel

/**
 * Picks images from the device through the system picker (one or several, by type) and hands them
 * to the done consumer as FileModels with a local copy of each file. Closing it in any way calls
 * the dismiss consumer.
 */
class ChooseImageDialogFragment : DialogFragment() {

    private var type = EChooseImageType.SINGLE
    private var selectedImages: ArrayList<FileModel> = ArrayList()
    private var doneConsumer: ((ArrayList<FileModel>) -> Unit)? = null
    private var dismissConsumer: (() -> Unit)? = null
    /**
     * Launchers must be registered before the fragment reaches STARTED, which is why both are
     * created in onCreate.
     */
    private lateinit var pickOne: ActivityResultLauncher<String>
    private lateinit var pickMany: ActivityResultLauncher<String>

    companion object {
        fun newInstance(selectedImages: ArrayList<FileModel>, type: EChooseImageType): ChooseImageDialogFragment {
            val fragment = ChooseImageDialogFragment()
            fragment.selectedImages = selectedImages
            fragment.type = type
            return fragment
        }
    }

    fun setDoneConsumer(doneConsumer: ((ArrayList<FileModel>) -> Unit)?): ChooseImageDialogFragment {
        this.doneConsumer = doneConsumer
        return this
    }

    fun setDismissConsumer(dismissConsumer: (() -> Unit)?): ChooseImageDialogFragment {
        this.dismissConsumer = dismissConsumer
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // GetContent returns a null uri when the user backs out, and listOfNotNull turns that into
        // an empty list. So a cancel still reaches onPicked and the dialog closes.
        pickOne = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            onPicked(listOfNotNull(uri))
        }
        pickMany = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
            onPicked(uris ?: listOf())
        }
        // After recreation, the picker's result comes back to the re-registered launchers, so the
        // picker is not launched a second time.
        if (savedInstanceState == null) {
            if (type == EChooseImageType.MULTIPLE) pickMany.launch("image/*") else pickOne.launch("image/*")
        }
    }

    private fun onPicked(uris: List<Uri>) {
        try {
            // Without a context this returns straight away, skipping the dismiss call at the end.
            val context = context ?: return
            val images = ArrayList<FileModel>()
            // A uri for which getFileFromUri gives null is skipped. For example, three picks with
            // one null give two FileModels.
            uris.forEach { uri ->
                FileUtility.getFileFromUri(context, uri)?.let { file ->
                    images.add(FileModel().apply {
                        this.file = file
                        fileName = file.name
                        path = file.absolutePath
                    })
                }
            }
            // An empty result, from a cancel or because no file could be made, skips doneConsumer;
            // only dismissConsumer runs.
            if (images.isNotEmpty()) doneConsumer?.invoke(images)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // The dismiss is reached after a delivery, an empty result, or a caught exception.
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // After a successful pick, doneConsumer has already run, so dismissConsumer always comes
        // second.
        dismissConsumer?.invoke()
    }
}
