/*
 * Clears an input's validation error, swaps in an edited row and refreshes the list.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.JsonObject
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class UpdateRowCallback(
    val fragment: AddProcessFragment,
    val position: Int?,
    val config: InputConfig
) : (JsonObject) -> Unit {
    override fun invoke(json: JsonObject) {
        fragment.adapter?.data?.firstOrNull { it.inputCode == config.inputCode }?.isErrorValidate =
            null

        // position is 1-based, so 3 replaces the element at index 2 in place; a null position
        // skips the swap.
        if (position != null) {
            (config.inputValue?.listData as ArrayList<JsonObject>).removeAt(position - 1)
            (config.inputValue?.listData as ArrayList<JsonObject>).add(position - 1, json)
        }

        fragment.adapter?.notifyDataSetChanged()
    }
}
