/*
 * No-op () -> Unit. ItemOptionPopupCallback passes its shared instance as the edit screen's
 * consumer.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

class EmptyEditCallback : () -> Unit {
    companion object {
        val instance = EmptyEditCallback()
    }

    override fun invoke() {
        doNothing()
    }

    fun doNothing(){
    }

}
