package com.cyretro.amis.data.entities.bonus

/**
 * Every field is a nullable var defaulting to null, so an empty instance can be built and absent
 * values stay null. Fields typed Any? need a type check before use.
 */
data class BonusDataJson(
    var BonusCompositionName_EN: String? = null,
    var BonusCompositionID: Int? = null,
    var BonusCompositionName: String? = null,
    var BonusCompositionCode: String? = null,
    var MergeColumn: Any? = null,
    var MergeColumnName: Any? = null,
    var MergeColumnName_EN: Any? = null,
    var CompositionNature: Int? = null,
    var CompositionType: Any? = null,
    var Value: Any? = null,
    var Formula: String? = null,
    var Quota: Any? = null,
    var IsEdit: Boolean? = null,
    var ValueType: Int? = null,
    var BonusDataType: Any? = null,
    var IsShowPaycheck: Boolean? = null,
    var IsShowDescription: Boolean? = null,
    var IsUpdated: Boolean? = null,
    var IsCalculatedMuntiSalary: Boolean? = null,
    var SortOrder: Any? = null,
    var IsTimeSheetComposition: Boolean? = null,
    var Description: String? = null,
    var Description_EN: String? = null,
)
