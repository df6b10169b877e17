/*
 * Review-sheet callback that redraws the fragment's list, then saves and reports its order.
 */
package com.cyretro.amis.screen.main.dashboard

class RefreshAdapterAction(private val fragment: CustomizeReportFragment) : () -> Unit {
    override fun invoke() {
            fragment.adapter?.notifyDataSetChanged()
            fragment.checkChangeOrReOrder()
    }
}
