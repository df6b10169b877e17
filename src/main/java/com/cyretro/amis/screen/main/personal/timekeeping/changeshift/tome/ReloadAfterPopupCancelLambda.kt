package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

/**
 * [ReloadAfterPopupCancelLambda] - Lambda tải lại dữ liệu từ popup
 *
 * Gọi fragment để tải lại dữ liệu ca làm việc
 *
 */
internal class ReloadAfterPopupCancelLambda(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    override fun invoke() = reloadData()
    /**
     * Same body as ReloadAfterPopupSuccessLambda: reloads the shift list with getData(false).
     */
    private fun reloadData() = fragment.getData(false)
}
