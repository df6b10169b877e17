/*
 * Holds one bonus composition record read by Gson, with every property nullable and defaulting to
 * null so that keys missing from the JSON stay null; annotated properties map capitalized JSON
 * keys to camelCase names, and the rest match their keys by name.
 */
package com.cyretro.amis.data.entities.bonus

import com.google.gson.annotations.SerializedName
/**
 * Properties typed Any? take whatever Gson parses for that key, so a JSON number arrives as a
 * Double and a JSON object as a map, and callers must check the type before using the value.
 */
data class BonusDataJson(
    var BonusCompositionName_EN: String? = null,
    var BonusCompositionID: Int? = null,
    var BonusCompositionName: String? = null,
    var BonusCompositionCode: String? = null,
    var MergeColumn: Any? = null,
    var MergeColumnName: Any? = null,
    var MergeColumnName_EN: Any? = null,
    @SerializedName("CompositionNature") var compositionNature: Int? = null,
    @SerializedName("CompositionType") var compositionType: Any? = null,
    @SerializedName("Value") var value: Any? = null,
    @SerializedName("Formula") var formula: String? = null,
    @SerializedName("Quota") var quota: Any? = null,
    @SerializedName("IsEdit") var isEdit: Boolean? = null,
    @SerializedName("ValueType") var valueType: Int? = null,
    var BonusDataType: Any? = null,
    @SerializedName("IsShowPaycheck") var isShowPaycheck: Boolean? = null,
    var IsShowDescription: Boolean? = null,
    var IsUpdated: Boolean? = null,
    var IsCalculatedMuntiSalary: Boolean? = null,
    @SerializedName("SortOrder") var sortOrder: Any? = null,
    var IsTimeSheetComposition: Boolean? = null,
    @SerializedName("Description") var description: String? = null,
    var Description_EN: String? = null,
)
