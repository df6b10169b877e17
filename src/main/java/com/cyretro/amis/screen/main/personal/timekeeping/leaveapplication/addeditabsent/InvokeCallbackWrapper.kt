/*
 * Wraps a () -> Unit, so that calling invoke or invokeCallback runs the wrapped callback once.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

class InvokeCallbackWrapper(
    private val callback: () -> Unit
) : () -> Unit {

    override fun invoke() {
        invokeCallback()
    }

    fun invokeCallback() {
        callback()
    }
}
