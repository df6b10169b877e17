/*
 * Callback given to timeKeepingNow; when invoked, it flags the hosting TimeKeepingActivity so it
 * reloads the timekeeping history.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.qr

import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity

class RefreshHistoryAction(private val fragment: QrTimekeepingFragment) : () -> Unit {
	override fun invoke() {
		refreshHistory()
	}

	private fun refreshHistory() {
		(fragment.activity as TimeKeepingActivity).needRefreshTimekeepingHistory = true
	}
}
