/*
 * Notifies the fragment's adapter of data changes only when the fragment's view is non-null,
 * exactly as the other refresh callback does.
 */
package com.cyretro.amis.screen.process.addprocess

class AdapterRefreshIfAttachedHandler(
    private val fragment: AddProcessFragment
) : () -> Unit {

    override fun invoke() {
        refreshIfViewCreated()
    }

    private fun refreshIfViewCreated() {
        if (fragment.view != null) {
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
