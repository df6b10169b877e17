package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

/**
 * [ReloadAfterApproveFailureLambda] - Lambda tải lại dữ liệu sau khi phê duyệt
 *
 * Gọi fragment để tải lại dữ liệu ca làm việc
 *
 */
internal class ReloadAfterApproveFailureLambda(private val fragment: ToMeChangeShiftFragment) : () -> Unit{
    override fun invoke() = reloadData()
    /**
     * Failure path of ApproveSelectedWithReloadLambda; it reloads just as success does.
     */
    private fun reloadData() = fragment.getData(false)
}
