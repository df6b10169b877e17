/*
 * A no-argument action that pops the current screen from the fragment's navigator.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

class PopFragmentAction(
    private val fragment: AddEditLateInEarlyOutFragment
) : Function0<Unit> {
    override fun invoke() {
        popFragment()
    }

    private fun popFragment() {
        fragment.navigator.popFragment()
    }
}
