package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity

internal class ApproveTimeKeepAction(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: TimeKeepRemoteEntity
) : () -> Unit {

    /**
     * Sends status 2 for just this entity, then reloads. The presenter cast throws on another
     * type.
     */
    override fun invoke() {
        (fragment.mPresenter as TabNeedToApproveOfMePresenter)
            .approveOrReject(2, arrayListOf(entity)) {
                fragment.getData()
            }
    }

}
