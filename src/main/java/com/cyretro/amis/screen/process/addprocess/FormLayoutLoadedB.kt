/*
 * Stores a loaded form layout on the fragment and gives the adapter only visible first-step inputs
 * plus every Header and Bottom row.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class FormLayoutLoadedB(private val fragment: AddProcessFragment) : (ArrayList<InputConfig>) -> Unit {
    override fun invoke(layout: ArrayList<InputConfig>) {
        fragment.listFormLayout = layout
        // filterTo builds a new list, so the fragment's full layout is left unchanged.
        fragment.adapter?.data = fragment.listFormLayout.filterTo(ArrayList()) {
            (it.isShow == true && it.processStepID == fragment.mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID) ||
            it.dataType == EDataTypeProcess.Header.value ||
            it.dataType == EDataTypeProcess.Bottom.value
        }
    }
}
