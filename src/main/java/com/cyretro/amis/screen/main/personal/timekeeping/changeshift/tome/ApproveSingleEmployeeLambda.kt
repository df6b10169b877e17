package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel

/**
 * [ApproveSingleEmployeeLambda] - Lambda phê duyệt cho một nhân viên
 *
 * Gọi presenter để phê duyệt ca làm việc cho một nhân viên cụ thể
 *
 */
internal class ApproveSingleEmployeeLambda(
    private val fragment: ToMeChangeShiftFragment,
    private val model: ChangeShiftAppEmployeeModel
) : () -> Unit {
    override fun invoke() = approveSingleEmployee()

    /**
     * Wraps the one model in a new list so the shared approve call handles a single employee.
     * Results are ignored, and only failure reloads.
     */
    private fun approveSingleEmployee() {
        fragment.mPresenter.approve(
            checkInvalidWorkingShift = false,
            listChangeShift = arrayListOf(model),
            onInvalidWorkingShift = EmptyPopupApproveResultHandler.instance,
            successConsumer = ReloadAfterPopupApproveFailure(fragment)
        )
    }
}
