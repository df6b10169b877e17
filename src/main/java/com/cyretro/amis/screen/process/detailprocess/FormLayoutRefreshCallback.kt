/*
 * Replaces the detail fragment's form layout as received and shows only the fields whose isShow is
 * true, without checking them against form data.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

/**
 * Callback for form layout refresh
 */
class FormLayoutRefreshCallback(
    private val fragment: ProcessDetailFragment
) : Function1<ArrayList<InputConfig>, Unit> {

    override fun invoke(formLayout: ArrayList<InputConfig>) {
        onFormLayoutReceived(formLayout)
    }

    /**
     * Handle form layout data received
     */
    private fun onFormLayoutReceived(formLayout: ArrayList<InputConfig>) {
        fragment.listFormLayout = formLayout
        // The adapter gets a new list, so a null isShow counts as hidden and the stored layout
        // keeps every field.
        fragment.adapter?.setData(ArrayList(fragment.listFormLayout.filter { it.isShow==true }))
    }
}
