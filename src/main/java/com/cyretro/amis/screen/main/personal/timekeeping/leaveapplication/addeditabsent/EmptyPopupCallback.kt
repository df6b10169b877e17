/*
 * No-op () -> Unit. ItemOptionInListCallback passes its shared instance as the edit screen's
 * consumer.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

class EmptyPopupCallback : () -> Unit {
    companion object {
        val instance = EmptyPopupCallback()
    }

    override fun invoke() {
        doNothing()
    }

    fun doNothing(){
    }
}
