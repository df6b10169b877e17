/*
 * Stores a single-select result in one custom field as the chosen id's integer text, then
 * refreshes that row in the fragment's adapter.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity
import com.cyretro.amis.data.entities.roombooking.FieldValue

class SingleFieldValueListener(
    private val entity: CustomFieldRoomBookingEntity,
    private val fragment: AddRoomBookingFragment,
    private val position: Int
) : (ArrayList<FieldValue>) -> Unit {
    override fun invoke(list: ArrayList<FieldValue>) {
        if (list.isEmpty()) {
            entity.fieldDefaultValue = null
        } else {
            // Only the first value counts. If it has no id, the field keeps its previous value,
            // whereas an empty list clears it. For example, id 5 is stored as the string "5".
            list.firstOrNull()?.id?.also {
                entity.fieldDefaultValue = it.toInt().toString()
            }
        }
        fragment.customFieldAdapter?.notifyItemChanged(position)
    }
}
