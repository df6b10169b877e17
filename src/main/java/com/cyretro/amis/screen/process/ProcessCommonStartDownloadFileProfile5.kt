/*
 * Acts as a download listener. One second after completion, it dismisses the progress dialog and
 * opens the downloaded spreadsheet through a view intent. On an error it shows a retry toast
 * instead.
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
class ProcessCommonStartDownloadFileProfile5(val dialogDownload: DialogDownloadFile, val activity: AppCompatActivity, val fileName: String) : OnDownloadListener {
    override fun onDownloadComplete() {
        Handler().postDelayed({
            dialogDownload.dismiss()
            val file =
                File(MISACommon.getRootDirPath(activity) + "/" + fileName + ".xls")
            val intent = MISACommon.getIntentViewFile(activity, file)
            activity.startActivity(intent)
        }, 1000)
    }

    override fun onError(error: com.downloader.Error) {
        Log.d("devtag", "onError" + error)
        MISACommon.showToastError(activity, activity.getString(R.string.error_retry_1))
    }
}
