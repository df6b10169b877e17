/*
 * Removes from a config's member list every employee whose userID matches the clicked one, then
 * calls the holder's notifySetChange so the screen can refresh; isSameEmployee compares userID
 * only.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class RemoveMemberAction(
    private val config: InputConfig, private val delegate: ProcessBottomDelegate
) : (ProcessEmployee) -> kotlin.Unit {
    override  fun invoke(p1: ProcessEmployee) {
        config.listMember?.removeIf {
            isSameEmployee(p1, it)
        }
        delegate.notifySetChange?.invoke()
    }
    companion object{
        fun isSameEmployee(first: ProcessEmployee, second: ProcessEmployee): Boolean {
            return second.userID == first.userID
        }

    }
}
