/*
 * Shows or hides a group of form fields named by a display setting, then rebuilds the adapter's
 * list from the fields that are visible.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class FieldVisibilityCallback(
    private val entity: DisplayFieldSettingEntity,
    private val fragment: ProcessDetailFragment
) : (Boolean) -> Unit {
    override fun invoke(isVisible: Boolean) {
        setFieldsVisible(isVisible)
    }

    private fun setFieldsVisible(isVisible: Boolean) = with(fragment) {
        // Each listed inputCode updates the first matching form layout entry. Codes with no match
        // are skipped.
        entity.listFieldDisplay?.forEach { field ->
            listFormLayout.find { it.inputCode == field.inputCode }?.isShow = isVisible
        }

        adapter?.run {
            // Only entries with isShow == true are kept, so a null isShow is hidden.
            val filteredList = listFormLayout.filter { it.isShow == true }
            data = ArrayList(filteredList)
        }
        adapter?.notifyDataSetChanged()
    }
}
