package com.cyretro.amis.data.param.bonus

/**
 * FieldKey and ModelName default to fixed strings. Only FieldNameAndValue and ValueKey start null.
 */
data class ConfirmBonusParam(
    var FieldKey: String? = "BonusDetailID",
    var FieldNameAndValue: FieldNameAndValue? = null,
    var ModelName: String? = "BonusDetail",
    var ValueKey: Int? = null
)
