/*
 * Reacts to the end of a note attachment download. On success it waits one second, closes the
 * progress dialog, and then either opens the saved file or shows a success toast, depending on
 * openAfterDownload. On error it shows an error toast at once and closes the dialog one second
 * later.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.note

import android.os.Handler
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.MisaToast
import com.cyretro.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.amis.customview.dialogs.DialogDownloadFile
import java.io.File

class DownloadProgressListener(
    private val dialogDownload: DialogDownloadFile,
    private val openAfterDownload: Boolean,
    private val fragment: NoteFragmentForAllApplication,
    private val fileName: String
) :
    OnDownloadListener {
    override fun onDownloadComplete() {
        val handler = Handler()
        handler.postDelayed({
            try {
                // A failing dismiss goes only to the shared exception handler, so the open or
                // toast step below still runs.
                dialogDownload.dismiss()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
            if (openAfterDownload) {
                try {
                    // The path is built the same way the fragment built the download target, root
                    // folder plus file name, so it points at the file just written.
                    val file =
                        File("${fragment.context?.let { MISACommon.getRootDirPath(it) }}/$fileName")
                    val intent = MISACommon.getIntentViewFile2(fragment.mActivity, file)
                    fragment.mActivity.startActivity(intent)
                } catch (e: Exception) {
                    MisaToast(
                        fragment.context,
                        fragment.getString(R.string.no_application_can_open_this_file),
                        0
                    ).show()
                }
            } else {
                MisaToast(
                    fragment.context,
                    fragment.getString(R.string.success),
                    0
                ).show()
            }
        }, 1000)
    }

    override fun onError(error: Error?) {
        Log.e("jdoe error download", error.toString())
        MisaToast(
            fragment.context,
            fragment.getString(R.string.assistant_error), 0
        ).show()
        val handler = Handler()
        handler.postDelayed({
            try {
                dialogDownload.dismiss()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }, 1000)
    }
}
