/*
 * Recomputes formulas over the fragment's form layout, first for plain fields and then for tables,
 * and refreshes the adapter from each pass's callback.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.screen.process.ProcessCommon

class FormularProcessor(
    private val fragment: ProcessDetailFragment
) : () -> Unit {
    override fun invoke() {
        ProcessCommon.processFormular(fragment.listFormLayout) {
            fragment.adapter?.notifyDataSetChanged()
        }
        ProcessCommon.processFormularTable(fragment.listFormLayout) {
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
