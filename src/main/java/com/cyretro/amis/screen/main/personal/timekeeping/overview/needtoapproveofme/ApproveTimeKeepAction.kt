/*
 * Holds one time-keeping record and its fragment as a no-argument function, so the approve step
 * can be stored and run later.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity

internal class ApproveTimeKeepAction(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: TimeKeepRemoteEntity
) : () -> Unit {

    /**
     * Sends status 2 for just this entity, then reloads.
     */
    override fun invoke() {
        fragment.mPresenter
            .approveOrReject(2, arrayListOf(entity)) {
                // The reload lambda is handed to the presenter, so the presenter decides when it
                // runs.
                fragment.getData()
            }
    }

}
