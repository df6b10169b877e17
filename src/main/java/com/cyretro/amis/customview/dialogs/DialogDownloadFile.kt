package com.cyretro.amis.customview.dialogs

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon

/**
 * Shown while a file downloads; its cancel button closes it and calls onPositiveListener, which
 * cancels the download.
 */
class DialogDownloadFile(private val onPositiveListener: (() -> Unit)? = null) : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.dialog_download_file

    override fun getLayoutWidth(): Int = MISACommon.getScreenWidth(requireContext()) * 7 / 8

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismissAllowingStateLoss()
            onPositiveListener?.invoke()
        }
    }
}
