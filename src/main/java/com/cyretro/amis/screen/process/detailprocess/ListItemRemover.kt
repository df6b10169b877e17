/*
 * Deletes one row from a list-type field and renumbers any auto-increment column so its numbers
 * stay consecutive. Rows held as a JsonObject or as a Gson LinkedTreeMap are both rebuilt as
 * JsonObject, and the rebuilt list replaces the stored one.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class ListItemRemover(
    private val index: Int?,
    private val inputConfig: InputConfig,
    private val fragment: ProcessDetailFragment
) : () -> Unit {
    override fun invoke() {
        // A null index does nothing; otherwise the index counts from 1, so index 3 removes element
        // 2.
        if (index != null) {
            (inputConfig.inputValue?.listData as ArrayList<*>).removeAt(index - 1)
            val hasAutoIncrement =
                inputConfig.dataTypeSetting?.listOption?.any { it.ControlType == EDataTypeProcess.AutoIncrement.value } == true

            // Renumber the auto-increment column of the remaining rows
            if (hasAutoIncrement) {
                val autoIncrementConfig =
                    inputConfig.dataTypeSetting?.listOption?.first { it.ControlType == EDataTypeProcess.AutoIncrement.value }
                // Every row is added to this list; a row of any other type ends up as an empty
                // object.
                val list = ArrayList<JsonObject>()

                (inputConfig.inputValue?.listData as ArrayList<*>).forEachIndexed { i, objectItem ->
                    val newItem = JsonObject()
                    if (objectItem is JsonObject) {
                        objectItem.keySet().toList().forEach { key ->
                            if (key == "Header/${autoIncrementConfig?.optionID}") {
                                // Numbers come from the new position, so after deleting row 2 of
                                // 4, the remaining rows get 1, 2 and 3.
                                newItem.addProperty(key, i + 1)
                            } else if (key != "Header/") {
                                // Other keys are copied unchanged; the bare "Header/" key is
                                // dropped.
                                newItem.add(key, objectItem.get(key))
                            }
                        }
                    } else if (objectItem is LinkedTreeMap<*, *>) {
                        objectItem.keys.forEach { key ->
                            if (key == "Header/${autoIncrementConfig?.optionID}") {
                                newItem.addProperty(key.toString(), i + 1)
                            } else if (key != "Header/") {
                                // Map values become JSON trees so they can be placed in a
                                // JsonObject.
                                val json = Gson().toJsonTree(objectItem[key])
                                newItem.add(key.toString(), json)
                            }
                        }
                    }
                    list.add(newItem)
                }
                inputConfig.inputValue?.listData = list
            }

            fragment.adapter?.data?.firstOrNull { it.inputCode == inputConfig.inputCode }
                .let { it?.isErrorValidate = null }
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
