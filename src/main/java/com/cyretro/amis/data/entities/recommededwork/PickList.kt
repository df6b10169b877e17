/*
 * Holds one pick-list entry: its numeric id, its text value and a description.
 */
package com.cyretro.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName

class PickList(
    @SerializedName("PickListID") var pickListID: Int? = null,
    @SerializedName("PickListValue") var pickListValue: String? = null,
    @SerializedName("Description") var description: String? = null
)
