/*
 * Callback for a transfer check result: any value other than 5, null included, shows the
 * transfer-failure dialog and stops; on 5 the list from checkAllItem is handed to transfer.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.cyretro.amis.R
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

// 确保转移操作
class TransferConfirmAction(
    private val fragment: ToMeAttendanceFragment
) : (Int?) -> Unit {
    override fun invoke(result: Int?) {
        // 处理转移结果
        if (result != 5) {
            // 如果转移结果不是5，则显示错误对话框
            val dialog = ModernDialogInfo.newInstance(
                null,
                fragment.getString(R.string.false_transfer_mutli_application_process),
                null
            )
            dialog.show(fragment.mActivity.supportFragmentManager)
            // Returning here keeps checkAllItem from running after a failure.
            return
        }
        // 检查所有项目
        fragment.checkAllItem { list ->
            fragment.transfer(list)
        }
    }
}
