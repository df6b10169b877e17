/*
 * Holds a step's transition rules as three nullable MoveNext lists, filled by Gson.
 */
package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.google.gson.annotations.SerializedName
data class ConditionSetting(
    var MoveNext: ArrayList<MoveNext>? = null,
    var MovePrevious: ArrayList<MoveNext>? = null,
    @SerializedName("Rejected") var rejected: ArrayList<MoveNext>? = null
)
