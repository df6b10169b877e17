/*
 * Groups condition lists under each action name; the Approved and MoveNext lists hold untyped
 * elements, while the others hold typed entries.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * Unannotated properties use their own names as JSON keys under Gson's default naming.
 */
data class ConditionSetting(
    @SerializedName("Approved") val approved: List<Any>,
    val CreateProcess: List<CreateProces>,
    val MoveNext: List<Any>,
    val MovePrevious: List<MovePreviou>,
    @SerializedName("Rejected") val rejected: List<Rejected>
)
