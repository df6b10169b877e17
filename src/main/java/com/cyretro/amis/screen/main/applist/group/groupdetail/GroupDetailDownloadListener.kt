package com.cyretro.amis.screen.main.applist.group.groupdetail

import android.os.Handler
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import java.io.File

/**
 * Lắng nghe kết quả tải file đính kèm trong màn chi tiết nhóm
 */
class GroupDetailDownloadListener(
    val dialogDownload: DialogDownloadFile,//Dialog Tải File
    val fragment: GroupDetailFragment,//Fragment Chi tiết nhóm
    val attachment: FileAttachment//Data File Đính Kèm
) : OnDownloadListener {
    override fun onDownloadComplete() {
        // Handler() binds to the calling thread's Looper, so the dialog is dismissed and the
        // viewer opened on that thread after a 1000 ms delay.
        val handle = Handler()
        handle.postDelayed({
            //ẩn Dialog
            dialogDownload.dismiss()
            //Tạo vị trí lưu trữ file
            val file = File(MISACommon.getRootDirPath(fragment.mActivity) + "/" + attachment.attachmentID)
            // The path is rebuilt as root dir + "/" + attachmentID, so it must match the name the
            // download was saved under.
            if (fragment.isAdded) {
                fragment.startActivity(MISACommon.getIntentViewFile(fragment.mActivity, file))
            }
        },1000)
    }

    /**
     * On failure the dialog only closes; no file is opened.
     */
    override fun onError(error: Error) {
        //Ẩn Dialog
        dialogDownload.dismiss()
    }
}
