/*
 * Saves the loaded layout on the fragment, then filters it into the adapter's rows.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class FormLayoutLoadedC(val fragment: AddProcessFragment) : (ArrayList<InputConfig>) -> Unit {
    override fun invoke(list: ArrayList<InputConfig>) {
        fragment.listFormLayout = list
        fragment.adapter?.data = fragment.listFormLayout.filterTo(ArrayList()) { item ->
            when {
                // A missing step list makes the right side null, so visible inputs match only if
                // their step ID is null too.
                item.isShow == true && item.processStepID == fragment.mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID -> true
                // Header and Bottom rows always pass.
                item.dataType == EDataTypeProcess.Header.value || item.dataType == EDataTypeProcess.Bottom.value -> true
                else -> false
            }
        }
    }
}
