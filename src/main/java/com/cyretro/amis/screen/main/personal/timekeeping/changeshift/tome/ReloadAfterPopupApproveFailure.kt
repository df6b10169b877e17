package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

/**
 * Tệp: [ReloadAfterPopupApproveFailure]
 * Mô tả:
 * - Callback của phê duyệt từ popup, sẽ reload lại danh sách ca làm việc cần phê duyệt
 */
internal class ReloadAfterPopupApproveFailure(private val fragment: ToMeChangeShiftFragment) : () -> Unit{
    override fun invoke() = reloadData()
    /**
     * Used as the failure handler when ApproveSingleEmployeeLambda approves one employee.
     */
    private fun reloadData() = fragment.getData(false)
}
