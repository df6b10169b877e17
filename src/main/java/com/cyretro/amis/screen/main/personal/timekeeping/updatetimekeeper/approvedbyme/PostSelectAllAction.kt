/*
 * Singleton that posts a SelectAllApprovalEvent carrying the given item's isSelect flag on the
 * default EventBus, so that subscribers to that event receive the flag.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.events.SelectAllApprovalEvent

import org.greenrobot.eventbus.EventBus

object PostSelectAllAction : (UpdateTimekeeper) -> Unit {
    override operator fun invoke(timekeeper: UpdateTimekeeper) {
        EventBus.getDefault().post(SelectAllApprovalEvent(timekeeper.isSelect))
    }
}
