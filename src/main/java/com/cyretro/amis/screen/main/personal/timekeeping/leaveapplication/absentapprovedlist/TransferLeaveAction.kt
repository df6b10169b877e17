/*
 * Callback for a transfer check result: on 5 it calls transferLeaveApplication with no arguments,
 * while any other value, null included, shows the transfer-failure dialog and returns.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

// 传输离开申请动作
class TransferLeaveAction(
    private val fragment: ToMeAttendanceFragment
) : (Int?) -> Unit {
    override fun invoke(result: Int?) {
        // 处理转移离开申请结果
        if (result != 5) {
            // 如果结果不是5，则显示错误对话框
            val dialog = ModernDialogInfo.newInstance(
                null,
                fragment.getString(R.string.false_transfer_mutli_application_process),
                null
            )
            // Shown through the activity's fragment manager, not the fragment's child manager.
            dialog.show(fragment.mActivity.supportFragmentManager)
            return
        }
        // 转移离开申请
        fragment.transferLeaveApplication()
    }
}
