package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.JsonObject
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

/**
 * Replaces one row of a list-type field with an edited JsonObject, then clears that field's
 * validation error and redraws the list.
 */
class ListItemUpdater(
    private val inputConfig: InputConfig,
    private val index: Int?,
    private val fragment: ProcessDetailFragment
) : (JsonObject) -> Unit {
    /**
     * The index counts from 1, and a null index writes the first row, so index 2 replaces element
     * 1.
     */
    override fun invoke(item: JsonObject) {
        (inputConfig.inputValue?.listData as ArrayList<JsonObject>).set((index ?: 1) - 1, item)
        fragment.adapter?.data?.firstOrNull { it.inputCode == inputConfig.inputCode }
            .let { it?.isErrorValidate = null }
        fragment.adapter?.notifyDataSetChanged()
    }
}
