package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.response.base.ValidateInfoReponse
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.InvalidWorkingShiftDialog

import java.util.ArrayList

/**
 * [InvalidPopupShiftDialogLambda] - Lambda hiển thị dialog ca không hợp lệ từ popup
 *
 * Hiển thị dialog các ca làm việc không hợp lệ trong popup với tùy chọn phê duyệt một nhân viên
 *
 */
internal class InvalidPopupShiftDialogLambda(
    private val fragment: ToMeChangeShiftFragment,
    private val currentSelectedShift: ChangeShiftAppEmployeeModel
) : (ArrayList<ValidateInfoReponse>?) -> Unit {
    override fun invoke(invalidInfoList: ArrayList<ValidateInfoReponse>?) = showInvalidShifts(invalidInfoList)

    /**
     * Continuing approves only currentSelectedShift, captured at construction, not the fragment's
     * current selection. invalidInfoList may be null and is handed to the dialog unchanged.
     */
    private fun showInvalidShifts(invalidInfoList: ArrayList<ValidateInfoReponse>?){
        InvalidWorkingShiftDialog.newInstance(
            listValidateInfo = invalidInfoList,
            approveOrReject = true,
            callApiIgnoreCheckInvalidWorkingShift = ApproveSingleEmployeeLambda(fragment, currentSelectedShift)
        ).show(fragment.mActivity.supportFragmentManager)
    }
}
