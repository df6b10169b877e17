/*
 * No-op function object whose shared companion instance can fill any () -> Unit slot.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

class EmptyCallback : () -> Unit {
    companion object {
        val instance = EmptyCallback()
    }

    override fun invoke() {
        doNothing()
    }

    fun doNothing(){
    }
}
