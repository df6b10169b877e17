/*
 * Forwards a call to the fragment's completion callback.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

class DeleteConsumerCallback(private val fragment: AddUpdateTimeKeeperFragment): (() -> Unit) {
    override fun invoke() {
        invokeConsumer()
    }

    fun invokeConsumer() {
        // If the fragment has no consumer set, nothing happens.
        fragment.consumer?.invoke()
    }
}
