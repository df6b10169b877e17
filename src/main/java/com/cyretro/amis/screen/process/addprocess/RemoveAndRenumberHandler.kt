/*
 * Deletes one row from an input's list value and renumbers the rows that remain. It first clears
 * the matching adapter row's validation error, then removes the row at a one-based position. When
 * the input's options include an AutoIncrement control, it rebuilds every row with the
 * auto-increment field set to its new one-based index, then refreshes.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.extensions.toJson

class RemoveAndRenumberHandler(
    private val fragment: AddProcessFragment,
    private val position: Int?,
    private val config: InputConfig
) : () -> Unit {

    override fun invoke() {
        removeAndRenumber()
    }

    private fun removeAndRenumber() {

        fragment.adapter?.data?.firstOrNull { model ->
            model.inputCode == config.inputCode
        }?.isErrorValidate = null

        // With a null position nothing is removed or refreshed; only the validation error is
        // cleared.
        position?.let { index ->
            // remove
            (config.inputValue?.listData as ArrayList<*>).removeAt(index - 1)

            // re-numbering
            val hasAutoIncrement = config.dataTypeSetting?.listOption?.any {
                it.ControlType == EDataTypeProcess.AutoIncrement.value
            } == true
            if (hasAutoIncrement) {
                val autoIncrementID = config.dataTypeSetting?.listOption
                    ?.firstOrNull { it.ControlType == EDataTypeProcess.AutoIncrement.value }?.optionID
                val listNew = arrayListOf<JsonObject>()
                // The loop bound is the list size after removal; each pass re-serializes the whole
                // list and takes its i-th row.
                for (i in 0 until (config.inputValue?.listData as ArrayList<*>).size) {

                    val listConfigValue = config.inputValue?.listData?.toJson()?.let {
                        MISACommon.convertJsonToList<JsonObject>(
                            it,
                            object : TypeToken<ArrayList<JsonObject>>() {}.type
                        )
                    } ?: arrayListOf()

                    if (listConfigValue.isNotEmpty()) {
                        val itemNew = listConfigValue.get(i)
                        val objectNew = JsonObject()
                        ArrayList(itemNew.keySet()).forEach {
                            // The key "Header/" plus the option ID holds the row number. For
                            // example, removing row 2 of 3 makes the old row 3 number 2, while
                            // every other key is copied unchanged.
                            if (it == "Header/$autoIncrementID") {
                                objectNew.addProperty(
                                    it,
                                    i + 1
                                )
                            } else {
                                objectNew.add(it, itemNew.get(it))
                            }
                        }
                        listNew.add(objectNew)
                    }
                }
                config.inputValue?.listData = listNew
            }


            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
