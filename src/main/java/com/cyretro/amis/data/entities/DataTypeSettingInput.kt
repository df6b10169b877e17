/*
 * Wraps the list of ListOption entries read from the JSON key ListOption; the list starts out
 * empty.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class DataTypeSettingInput(
    @SerializedName("ListOption") var listOption: ArrayList<ListOption>? = arrayListOf()
)
