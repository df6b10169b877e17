/*
 * Shows a one-off notice after a password has been set and runs an optional callback when it goes
 * away. The layout comes from getLayout, its two buttons are wired in onViewCreated, and its width
 * is set by getDialogWidth. Every way of closing it ends in onDismiss, which is where the callback
 * runs.
 */
package com.cyretro.amis.screen.login.settingpasword

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.chat.base.BaseDialogFragment

/**
 * consumer defaults to null, so a dialog built without one only closes.
 */
class ChangePasswordSucceedDialog(val consumer: (() -> Unit)? = null) : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, a process restore), the dialog has lost the consumer
        // its screen hands in, so it closes instead of leading nowhere.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun getTAG(): String {
        return ChangePasswordSucceedDialog::class.java.simpleName
    }

    override fun getLayout(): Int {
        return R.layout.dialog_change_password_succeed
    }

    override fun initView(rootView: View?) {

    }

    /**
     * The callback runs after the base dismissal, whether the close icon or the done button closed
     * the dialog.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        consumer?.invoke()
    }

    override fun onClick(v: View?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            initListener()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Both the close icon and the done button do the same thing, so each one leads to the callback
     * in onDismiss.
     */
    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivCancel).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvDone).onClick {
                dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * hàm thiết lập chiều rộng cho dialog
     */
    override fun getDialogWidth(): Int {
        // The dialog takes the screen width minus a fixed margin: a 1080 px screen with a 150 px
        // margin gives 930 px.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
