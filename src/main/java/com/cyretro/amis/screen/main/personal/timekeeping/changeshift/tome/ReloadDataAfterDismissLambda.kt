package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

/**
 * [ReloadDataAfterDismissLambda] - Lambda tải lại dữ liệu
 *
 * Gọi fragment để tải lại dữ liệu ca làm việc
 *
 */
internal class ReloadDataAfterDismissLambda(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    override fun invoke() = reloadData()

    /**
     * Reloads the shift list with getData(false); nothing is passed in from the caller.
     */
    private fun reloadData() = fragment.getData(false)
}
