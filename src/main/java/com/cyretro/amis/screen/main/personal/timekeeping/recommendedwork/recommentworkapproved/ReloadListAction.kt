/*
 * Runs as a no-argument callback that drops all loaded items, resets paging to page one and
 * fetches the data again.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

/**
 * Hàm thực hiện reload lại data
 * */
class ReloadListAction(private val fragment: ToMeMissionAllowanceFragment) : () -> Unit {
    override fun invoke() {
        fragment.items.clear()
        fragment.pageIndex = 1
        fragment.getData()
    }
}
