/*
 * Rebinds the fragment's rows, doing nothing once the fragment has no view.
 */
package com.cyretro.amis.screen.process.addtablerow

internal class RefreshAdapterAction(
    private val fragment: AddTableRowFragment,
) : Function0<Unit> {
    override fun invoke() {
        fragment.view?.let {
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
