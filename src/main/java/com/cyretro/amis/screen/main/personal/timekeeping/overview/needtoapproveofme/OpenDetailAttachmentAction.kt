/*
 * A function object that, when invoked, pushes a DetailAttachmentFragment for the held record
 * through the fragment's navigator into the flRoot container.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.screen.main.personal.timekeeping.detailattachment.DetailAttachmentFragment

internal class OpenDetailAttachmentAction(
    private val fragment: TabNeedToApproveOfMeFragment,
    private val entity: TimeKeepRemoteEntity
) : () -> Unit {

    override fun invoke() {
        fragment.run {
            navigator.addFragment(
                R.id.flRoot,
                DetailAttachmentFragment.newInstance(false, false, entity).also {
                    it.isEdit = true
                }
            )
        }
    }

}
