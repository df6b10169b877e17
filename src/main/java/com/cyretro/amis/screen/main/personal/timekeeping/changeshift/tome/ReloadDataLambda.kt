package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

/**
 * [ReloadDataLambda] - Lambda tải lại dữ liệu
 *
 * Gọi fragment để tải lại dữ liệu ca làm việc
 *
 */
internal class ReloadDataLambda(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    override fun invoke() = reloadData()

    /**
     * Reloads with getData(false), the same call every reload callback here uses.
     */
    private fun reloadData() = fragment.getData(false)
}
