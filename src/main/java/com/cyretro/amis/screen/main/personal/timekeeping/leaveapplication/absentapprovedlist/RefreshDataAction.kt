/*
 * Callable action that reloads the fragment's data as a fresh, non-load-more request.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

class RefreshDataAction(private val fragment: ToMeAttendanceFragment) : () -> Unit {
    override fun invoke() {
        fragment.getData(isLoadMore = false)
    }
}
