/*
 * Shows a picker with one row per timekeeping method plus a close button. Each row is visible only
 * when at least one shift in the supplied list has that method's type code. When the list is null
 * or empty, row visibility is left as the layout defines it. Tapping a row passes that method's
 * TimeKeepingTypeEnum code to onClick and then dismisses the dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.extensions.onClick

/**
 * listSettingTimeKeeping may contain null entries, and those never match any row. onClick is
 * optional, so when it is absent a row tap only closes the dialog.
 */
class SelectTimeKeepingDialog(
    val listSettingTimeKeeping: List<WorkingShift?>? = null,
    val onClick: ((Int) -> Unit)? = null
) :
    BaseDialogFragment() {
    override fun getLayoutWidth(): Int {
        // Uses the same width rule as the warning dialog: screen width minus the _50sdp margin.
        return MISACommon.getScreenWidth(requireContext()) -
                resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_timekeeping
    }

    override fun initView(view: View) {
        try {
            if (!listSettingTimeKeeping.isNullOrEmpty()) {
                // Each row is shown or hidden by checking for any shift with a matching code. For
                // example, shift types [2, 4, null] show the QR code and Wi-Fi rows and hide the
                // no-verify and Face ID rows.
                requireView().findViewById<LinearLayout>(R.id.lnNoVerify).isVisible =
                    listSettingTimeKeeping.any {
                        it?.timeKeepingApplicationType == TimeKeepingTypeEnum.NO_VERIFY.code
                    }
                requireView().findViewById<LinearLayout>(R.id.lnVerifyQRCode).isVisible =
                    listSettingTimeKeeping.any {
                        it?.timeKeepingApplicationType == TimeKeepingTypeEnum.VERIFY_QRCODE.code
                    }
                requireView().findViewById<LinearLayout>(R.id.lnVerifyFaceID).isVisible =
                    listSettingTimeKeeping.any {
                        it?.timeKeepingApplicationType == TimeKeepingTypeEnum.VERIFY_FACE_ID.code
                    }
                requireView().findViewById<LinearLayout>(R.id.lnWifi).isVisible =
                    listSettingTimeKeeping.any {
                        it?.timeKeepingApplicationType == TimeKeepingTypeEnum.WIFI.code
                    }
            }
            // Close dismisses the dialog without calling onClick, so the caller receives no code.
            requireView().findViewById<AppCompatTextView>(R.id.tvClose).onClick {
                dismissAllowingStateLoss()
            }
            requireView().findViewById<LinearLayout>(R.id.lnNoVerify).onClick {
                // The callback runs before the dismiss, so the caller gets the code while the
                // dialog is still attached.
                onClick?.invoke(TimeKeepingTypeEnum.NO_VERIFY.code)
                dismissAllowingStateLoss()
            }
            requireView().findViewById<LinearLayout>(R.id.lnVerifyQRCode).onClick {
                onClick?.invoke(TimeKeepingTypeEnum.VERIFY_QRCODE.code)
                dismissAllowingStateLoss()
            }
            requireView().findViewById<LinearLayout>(R.id.lnVerifyFaceID).onClick {
                onClick?.invoke(TimeKeepingTypeEnum.VERIFY_FACE_ID.code)
                dismissAllowingStateLoss()
            }
            requireView().findViewById<LinearLayout>(R.id.lnWifi).setOnClickListener {
                onClick?.invoke(TimeKeepingTypeEnum.WIFI.code)
                dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            // A failure during setup is handed to the shared handler, so it does not propagate out
            // of initView.
            MISACommon.handleException(e)
        }
    }
}
