/*
 * Clears the fragment's loaded items, resets paging to the first page, then reloads its data from
 * scratch.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

class ClearAndReloadCallback(
    private val fragment: ToMeMissionAllowanceFragment
) : () -> Unit {

    override fun invoke() {
        fragment.items.clear()
        fragment.pageIndex = 1
        fragment.getData()
    }
}
