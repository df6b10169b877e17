/*
 * Appends one JsonObject row to an input's list value. It creates InputValue and listData when
 * they are missing, then serializes listData to JSON and parses it back as an ArrayList of
 * JsonObject. It adds the item, writes the list back, clears the matching row's validation error
 * and refreshes the adapter.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.extensions.toJson

class AddItemHandler(
    private val config: InputConfig,
    private val fragment: AddProcessFragment
) : (JsonObject) -> Unit {

    override fun invoke(item: JsonObject) {
        addItem(item)
    }

    private fun addItem(item: JsonObject) {
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        if (config.inputValue?.listData == null) {
            config.inputValue?.listData = arrayListOf<JsonObject>()
        }

        val listConfigValue = config.inputValue?.listData?.toJson()?.let {
            MISACommon.convertJsonToList<JsonObject>(
                it,
                object : TypeToken<ArrayList<JsonObject>>() {}.type
            )
        }
        listConfigValue?.add(item)
        config.inputValue?.listData = listConfigValue

        // The adapter row is looked up by inputCode rather than by config itself, and only the
        // first match has its error cleared.
        fragment.adapter?.data?.firstOrNull { model ->
            model.inputCode == config.inputCode
        }?.isErrorValidate = null

        fragment.adapter?.notifyDataSetChanged()
    }
}
