/*
 * Gives the fragment a no-argument callback that refreshes its adapter only while the fragment's
 * view exists, and otherwise does nothing.
 */
package com.cyretro.amis.screen.process.addprocess

class AdapterRefreshHandler(
    private val fragment: AddProcessFragment
) : () -> Unit {

    override fun invoke() {
        refreshAdapterIfViewCreated()
    }

    private fun refreshAdapterIfViewCreated() {
        if (fragment.view != null) {
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
