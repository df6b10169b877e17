package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.internal.LinkedTreeMap
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

/**
 * Callback used when a new JSON item is added to an item-type input form.
 *
 * This handler receives a [JsonObject] representing a new entry in a list field.  
 * It appends the item to the config's underlying data list and refreshes the UI adapter.
 *
 * ### Behavior
 *
 * - If no `listData` exists yet:
 *   - Sets [ProcessDetailFragment.isInputForm] to `true`
 *   - Creates a new `InputValue`
 *   - Initializes `listData` as a mutable list
 * - Converts the incoming JSON into a [LinkedTreeMap] and adds it to `listData`.
 * - Finds the adapter item matching the current [InputConfig.inputCode]
 *   and clears its validation error state.
 * - Refreshes the UI through:
 *   - [ProcessDetailFragment.mapTitleWhenChangeValue]
 *   - [ProcessDetailFragment.getAutomationStepChecking]
 *   - Full adapter refresh via `notifyDataSetChanged()`
 *
 * @property config The [InputConfig] where the new item will be added.
 * @property fragment The [ProcessDetailFragment] responsible for adapter and UI updates.
 */
class AddJsonItemHandler(
    private val config: InputConfig,
    private val fragment: ProcessDetailFragment
) : (JsonObject) -> Unit {
    /**
     * Adds the provided [JsonObject] to the config's list and refreshes the UI.
     *
     * If the config does not yet contain an `InputValue` or a `listData` array,
     * this method initializes them automatically.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(json: JsonObject) {
        // isInputForm is set only when the list is created. A missing list replaces inputValue
        // with a fresh InputValue.
        if (config.inputValue?.listData == null) {
            fragment.isInputForm = true
            config.inputValue = InputValue()
            config.inputValue?.listData = arrayListOf<LinkedTreeMap<String, *>>()
        }
        (config.inputValue?.listData as ArrayList<LinkedTreeMap<*, *>>).add(Gson().fromJson(json, LinkedTreeMap::class.java))
        val configInAdapter =
            fragment.adapter?.data?.find { it.inputCode == config.inputCode }
        configInAdapter?.let {
            it.isErrorValidate = null
        }
        // These run after the item is stored, so they see the updated list before the adapter
        // refresh.
        fragment.mapTitleWhenChangeValue()
        fragment.getAutomationStepChecking()
        fragment.adapter?.notifyDataSetChanged()
    }
}
