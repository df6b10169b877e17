/*
 * Handles the end of a file download by closing the progress dialog and opening the saved file in
 * a viewer, or by showing a retry toast on error. The file is looked up as fileName directly under
 * getRootDirPath, so fileName must be the name the download was saved under.
 */
package com.cyretro.amis.screen.notes.popup

import android.app.Activity
import android.os.Handler
import android.util.Log
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogDownloadFile
import java.io.File

class DocumentDownloadListener(
    private val dialogDownload: DialogDownloadFile,
    private val activity: Activity,
    private val fileName: String
) :
        OnDownloadListener {
    private fun showDownloadedFile(
        dialogDownload: DialogDownloadFile,
        activity: Activity,
        fileName: String
    ) {
        dialogDownload.dismiss()
        activity.startActivity(
            MISACommon.getIntentViewFile(
                activity,
                File(MISACommon.getRootDirPath(activity) + "/" + fileName)
            )
        )
    }

    override fun onDownloadComplete() {
        Log.d("jdoe", "OnDownloadListener")
        // The no-argument Handler posts to the calling thread's looper, and the dismiss-and-open
        // runs 1000 ms later.
        Handler().postDelayed({
            showDownloadedFile(
                dialogDownload,
                activity,
                fileName
            )
        }, 1000)
    }

    /**
     * Only the toast is shown here, and the dialog is left as it is.
     */
    override fun onError(error: Error) {
        Log.d("jdoe", "onError" + error)
        MISACommon.showToastError(activity, activity.getString(R.string.error_retry_1))
    }
}
