/*
 * Handles the overdue check result for one change-shift record. When every entry is valid, it
 * approves that record with the invalid-shift check on. Invalid shifts open a popup dialog whose
 * confirm approves the same record again with the check off, and a reload callback is passed as
 * successConsumer. When every entry is expired, it shows an info dialog instead.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

/**
 * [OverdueResponseHandlerLambda] - Lambda xử lý phản hồi hết hạn
 *
 * Xử lý phản hồi hết hạn khi phê duyệt ca làm việc, hiển thị thông báo tương ứng
 *
 */
internal class OverdueResponseHandlerLambda(
    private val fragment: ToMeChangeShiftFragment,
    private val model: ChangeShiftAppEmployeeModel?
) : (OverdueResponse?) -> Unit {
    override fun invoke(response: OverdueResponse?) = handleOverdueResponse(response)
    private fun handleOverdueResponse(response: OverdueResponse?){
        // A null response shows only an error toast and never reaches the presenter.
        response?.let {
            when {
                it.isAllValid == true -> {
                    // model!! throws here if the record is null; no other branch reads it.
                    fragment.mPresenter.approve(
                        checkInvalidWorkingShift = true,
                        listChangeShift = arrayListOf(model!!),
                        onInvalidWorkingShift = InvalidPopupShiftDialogLambda(fragment, model),
                        successConsumer = ReloadAfterPopupFailureLambda(fragment)
                    )
                }
                // Checked only when isAllValid is not true, so if neither flag is true nothing is
                // shown.
                it.isAllExpired == true -> {
                    ModernDialogInfo.newInstance(
                        title = fragment.getString(R.string.notification),
                        content = fragment.getString(R.string.application_approve_overdue)
                    ).show(fragment.childFragmentManager)
                }
            }
        } ?: MISACommon.showToastError(fragment.requireContext(), fragment.getString(R.string.ApplicationError))
    }
}
