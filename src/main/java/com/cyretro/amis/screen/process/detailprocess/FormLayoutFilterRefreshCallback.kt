/*
 * Uses the same rule when the filtered layout is refreshed: shown fields whose inputCode has no
 * entry in the current form data are hidden. The layout is then stored on the detail fragment, and
 * its adapter is given only the fields whose isShow is true.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.process.ProcessCommon

/**
 * Callback for form layout filter refresh
 */
class FormLayoutFilterRefreshCallback(
    private val fragment: ProcessDetailFragment
) : Function1<ArrayList<InputConfig>, Unit> {

    override fun invoke(formLayout: ArrayList<InputConfig>) {
        onFormLayoutUpdated(formLayout)
    }

    /**
     * Handle form layout update from filtering
     */
    private fun onFormLayoutUpdated(formLayout: ArrayList<InputConfig>) {
        // Only fields that are already shown are checked, so a hidden field is never turned back
        // on here.
        val shownLayouts = formLayout.filter { it.isShow==true }
        shownLayouts.forEach {
            // The form data comes from the fragment's old listFormLayout, because the new layout
            // replaces it only after the loop.
            val listFormData = ProcessCommon.getCurrentFormData(
                fragment.listFormLayout,
                fragment.currentProcessStepVersion,
                fragment.mPresenter.mData
            )
            val matchingData = listFormData.find { formData -> it.inputCode == formData.inputCode }
            if (matchingData == null) {
                it.isShow = false
            }
        }
        fragment.listFormLayout = formLayout
        // The adapter receives a copy of the shown fields only; it is skipped when no adapter
        // exists.
        fragment.adapter?.setData(ArrayList(fragment.listFormLayout.filter { it.isShow==true }))
    }
}
