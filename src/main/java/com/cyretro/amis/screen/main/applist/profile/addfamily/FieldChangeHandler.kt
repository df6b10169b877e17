/*
 * Callback for an edited field. It copies the new value and value text into the fragment's config,
 * marks the edited object's state, and passes config to fragment.mapParam. It then refreshes the
 * adapter the fragment is currently showing.
 */
package com.cyretro.amis.screen.main.applist.profile.addfamily

import com.cyretro.amis.data.entities.profile.EStateMaster
import com.cyretro.amis.data.entities.profile.GroupFieldConfig

class FieldChangeHandler(
    private val config: GroupFieldConfig,
    private val fragment: ProfileGridFragment
) : (GroupFieldConfig) -> Unit {

    private fun applyFieldValue(it: GroupFieldConfig) {
        config.value = it.value
        config.valueText = it.valueText

        // Returning to the original value resets the edited object's state to NONE; any other
        // value takes the fragment's current state.
        if (it.value == config.oldValue) {
            it.state = EStateMaster.NONE.value
        } else {
            it.state = fragment.state
        }

        fragment.mapParam(config)

        if (fragment.isListGroupConfigChild()) {
            fragment.adapter.notifyDataSetChanged()
        } else {
            fragment.adapterItem?.notifyDataSetChanged()
        }
    }

    override fun invoke(it: GroupFieldConfig) {
        applyFieldValue(it)
    }
}
