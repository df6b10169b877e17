/*
 * A function object that sends one time-keeping record to the fragment's presenter with code 3,
 * then reloads the fragment's data through the passed lambda.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity

internal class RejectTimeKeepAction(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: TimeKeepRemoteEntity
) : () -> Unit {

    override fun invoke() {
        fragment.mPresenter
            .approveOrReject(3, arrayListOf(entity)) {
                fragment.getData()
            }
    }

}
