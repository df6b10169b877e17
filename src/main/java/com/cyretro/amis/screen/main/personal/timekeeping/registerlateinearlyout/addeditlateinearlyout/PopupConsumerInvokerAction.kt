/*
 * Wraps the fragment's consumer so it can be passed where a no-argument function is expected.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

class PopupConsumerInvokerAction(
    private val fragment: AddEditLateInEarlyOutFragment
) : Function0<Unit> {
    override fun invoke() {
        runConsumerAction()
    }

    private fun runConsumerAction() {
        // The consumer is read when this runs, so a consumer set later is still used; when it is
        // null, nothing happens.
        fragment.consumer?.let {
            it.invoke()
        }
    }
}
