/*
 * Callback that turns the chosen reason text into a ReportUserEntity for the contact shown on the
 * profile and sends it through the presenter's saveReportUser; the email, full name and user ID
 * are null when no contact is loaded.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.amis.data.entities.newsfeed.report.ReportUserEntity

class ReportReasonAction(private val activity: AuthorProfileActivity) : (String) -> Unit {
    override fun invoke(reason: String) {
        this.reportUser(reason)
    }

    private fun reportUser(reason: String){
        activity.mPresenter.saveReportUser(
            ReportUserEntity(
                0,
                reason,
                activity.userContact?.email,
                activity.userContact?.fullName,
                activity.userContact?.userID,
                1
            )
        )
    }
}
