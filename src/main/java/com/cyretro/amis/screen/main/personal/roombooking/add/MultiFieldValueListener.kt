/*
 * Stores a multi-select result in one custom field as a JSON array of the chosen ids, then
 * refreshes that row in the fragment's adapter.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity
import com.cyretro.amis.data.entities.roombooking.FieldValue

class MultiFieldValueListener(
    private val entity: CustomFieldRoomBookingEntity,
    private val fragment: AddRoomBookingFragment,
    private val position: Int
) : (ArrayList<FieldValue>) -> Unit {
    override fun invoke(list: ArrayList<FieldValue>) {
        val valuesList = ArrayList<Int?>()
        list.forEach {
            // Values without an id are dropped, and each id is converted with toInt, so ids 3 and
            // 7 become a list holding 3 and 7.
            it.id?.also { id ->
                valuesList.add(id.toInt())
            }
        }
        // An empty selection, or one where no value has an id, clears the field to null instead of
        // storing an empty array.
        if (valuesList.isEmpty()) {
            entity.fieldDefaultValue = null
        } else {
            entity.fieldDefaultValue = MISACommon.convertObjectToJson(valuesList)
        }
        fragment.customFieldAdapter?.notifyItemChanged(position)
    }
}
