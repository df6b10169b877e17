package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

/**
 * [ReloadAfterPopupSuccessLambda] - Lambda tải lại dữ liệu từ popup
 *
 * Gọi fragment để tải lại dữ liệu ca làm việc
 *
 */
internal class ReloadAfterPopupSuccessLambda(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    override fun invoke() = reloadData()
    /**
     * Reloads the shift list with getData(false), the same as the popup cancel callback.
     */
    private fun reloadData() = fragment.getData(false)
}
