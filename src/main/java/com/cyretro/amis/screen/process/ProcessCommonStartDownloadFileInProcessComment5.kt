/*
 * Acts as a download listener. When the download finishes, it waits one second, closes the
 * progress dialog and opens the saved file with a viewer intent. On failure it logs the error and
 * shows a retry toast.
 */
package com.cyretro.amis.screen.process

import android.os.Handler
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.downloader.OnDownloadListener
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogDownloadFile

import java.io.File

/*
* Des: download file
* */
class ProcessCommonStartDownloadFileInProcessComment5(val dialogDownload: DialogDownloadFile, val activity: AppCompatActivity, val id: String) :
    OnDownloadListener {
    override fun onDownloadComplete() {
        Log.d("devtag", "OnDownloadListener")
        // Handler() binds to the calling thread's looper, so the delayed block runs on that thread
        // after 1000 ms.
        Handler().postDelayed({
            dialogDownload.dismiss()
            val file =
                File(MISACommon.getRootDirPath(activity) + "/" + id)
            val intent = MISACommon.getIntentViewFile(activity, file)
            activity.startActivity(intent)
        }, 1000)
    }

    override fun onError(error: com.downloader.Error) {
        Log.d("devtag", "onError" + error)
        MISACommon.showToastError(activity, activity.getString(R.string.error_retry_1))
    }
}
