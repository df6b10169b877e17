package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

/**
 * Tệp: [ReloadAfterApproveFailure]
 * Mô tả:
 * - Callback của phê duyệt, sẽ reload lại danh sách ca làm việc cần phê duyệt
 */
internal class ReloadAfterApproveFailure(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    override fun invoke() = reloadData()

    private fun reloadData(){
        // Reloads the shift list with getData(false) after a failed approve.
        fragment.getData(false)
    }
}
