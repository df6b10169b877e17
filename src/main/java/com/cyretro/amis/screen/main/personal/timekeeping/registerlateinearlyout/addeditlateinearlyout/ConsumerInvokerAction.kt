/*
 * Turns the fragment's consumer into a no-argument function.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

class ConsumerInvokerAction(
    private val fragment: AddEditLateInEarlyOutFragment
) : Function0<Unit> {
    override fun invoke() {
        runConsumer()
    }

    private fun runConsumer() {
        // The consumer is read each time this is invoked, not when the object is built. A null
        // consumer makes the call do nothing.
        fragment.consumer?.let {
            it.invoke()
        }
    }
}
