/*
 * Checks a freshly fetched attendance before it is deleted: an approved one is kept and the user
 * is told why, and any other status removes it from the fragment's list and then deletes it
 * through the presenter.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus

class DeleteAttendanceResponseHandler(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: LeaveApplicationEntity,
) : (AttendanceResponse?) -> Unit {
    override fun invoke(it: AttendanceResponse?) {
        // A null response ends here, with no removal and no message.
        if (it == null) return
        if (it.status != ELeaveApplicationStatus.APPROVED.code) {
            // The list is updated before the presenter call, so the item disappears even before
            // the server delete returns.
            fragment.removeAttendance(entity)
            fragment.mPresenter.run {
                deleteAttendance(entity)
            }
        } else {
            fragment.showMessage(fragment.getString(R.string.not_edit_delete_approved))
        }
    }

}
