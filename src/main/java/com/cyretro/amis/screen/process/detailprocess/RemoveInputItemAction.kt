package com.cyretro.amis.screen.process.detailprocess

import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

/**
 * Action used when removing an item from an input item list.
 *
 * This callback marks the form as edited, removes an item from the underlying data list
 * used by an input configuration, and refreshes the associated [RecyclerView.Adapter]
 * so the UI reflects the updated data.
 *
 * ### Behavior
 *
 * - Sets [ProcessDetailFragment.isInputForm] to `true`.
 * - If [index] is provided, removes the item at that index from
 *   [InputConfig.inputValue.listData] and calls
 *   [RecyclerView.Adapter.notifyDataSetChanged] to refresh the list UI.
 *
 * @property fragment The [ProcessDetailFragment] that owns the adapter and handles UI updates.
 * @property index The index of the item to remove. If `null`, no item will be removed.
 * @property config The [InputConfig] whose list data contains the items to modify.
 */
class RemoveInputItemAction(
    private val fragment: ProcessDetailFragment,
    private val index: Int?,
    private val config: InputConfig
) : () -> Unit {
    /**
     * Removes the selected item and notifies the adapter of the update.
     */
    override fun invoke() {
        // The form is marked as edited even when index is null and nothing is removed.
        fragment.isInputForm = true
        if (index != null) {
            (config.inputValue?.listData as ArrayList<*>).removeAt(index)
            // The whole list is refreshed because the removed row's adapter position is not known
            // here.
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
