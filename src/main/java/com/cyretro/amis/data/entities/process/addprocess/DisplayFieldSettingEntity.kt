/*
 * Models one display rule read by Gson: two input codes, an operator string, a Value, a raw Int
 * result action code, and lists of FieldDisplay and Option entries.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every property, including both lists, defaults to null, so callers must null-check before
 * iterating.
 */
data class DisplayFieldSettingEntity(
    @SerializedName("InputCode") var inputCode: String? = null,
    @SerializedName("InputCodeSelect") var inputCodeSelect: String? = null,
    @SerializedName("ListFieldDisplay") var listFieldDisplay: ArrayList<FieldDisplay>? = null,
    @SerializedName("ListDataValueSelectItem") var listDataValueSelectItem: ArrayList<Option>? = null,
    @SerializedName("Operator") var operator: String? = null,
    @SerializedName("ResultActionType") var resultActionType: Int? = null,
    @SerializedName("Value") var value: ValueX? = null
)
