/*
 * Stores a loaded form layout on the fragment and shows a filtered copy.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class FormLayoutLoadedA(val fragment: AddProcessFragment) : (ArrayList<InputConfig>) -> Unit {
    override fun invoke(formLayout: ArrayList<InputConfig>) {
        fragment.listFormLayout = formLayout
        fragment.adapter?.data = fragment.listFormLayout.filterTo(ArrayList()) { item: InputConfig ->
            when {
                // Keeps visible inputs of the first step version; with no steps, only visible
                // inputs with a null step ID match.
                item.isShow == true && item.processStepID == fragment.mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID -> true
                // Header and Bottom rows stay whatever their visibility or step.
                item.dataType == EDataTypeProcess.Header.value || item.dataType == EDataTypeProcess.Bottom.value -> true
                else -> false
            }
        }
    }
}
