package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.amis.data.response.base.ValidateInfoReponse
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.InvalidWorkingShiftDialog

import java.util.ArrayList

/**
 * [InvalidShiftDialogLambda] - Lambda hiển thị dialog ca không hợp lệ
 *
 * Hiển thị dialog các ca làm việc không hợp lệ với tùy chọn tiếp tục phê duyệt
 *
 */
internal class InvalidShiftDialogLambda(private val fragment: ToMeChangeShiftFragment) : (ArrayList<ValidateInfoReponse>?) -> Unit {
    override fun invoke(invalidInfoList: ArrayList<ValidateInfoReponse>?) = showInvalidShifts(invalidInfoList)

    /**
     * Continuing approves the whole selection without the expiry check. fragment.selectedList is
     * read when continue is clicked, not when this dialog opens.
     */
    private fun showInvalidShifts(invalidInfoList: ArrayList<ValidateInfoReponse>?){
        InvalidWorkingShiftDialog.newInstance(
            listValidateInfo = invalidInfoList,
            approveOrReject = true,
            callApiIgnoreCheckInvalidWorkingShift = ApproveSelectedLambda(fragment)
        ).show(fragment.mActivity.supportFragmentManager)
    }
}
