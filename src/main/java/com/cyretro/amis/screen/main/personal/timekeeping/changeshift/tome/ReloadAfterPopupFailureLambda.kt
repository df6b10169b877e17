package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

/**
 * [ReloadAfterPopupFailureLambda] - Lambda tải lại dữ liệu sau khi phê duyệt từ popup
 *
 * Gọi fragment để tải lại dữ liệu ca làm việc
 *
 */
internal class ReloadAfterPopupFailureLambda(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    override fun invoke() = reloadData()
    /**
     * Failure handler of the checked approve started by OverdueResponseHandlerLambda; reloads the
     * list.
     */
    private fun reloadData() = fragment.getData(false)
}
