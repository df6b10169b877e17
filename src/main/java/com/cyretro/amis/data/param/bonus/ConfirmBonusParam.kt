package com.cyretro.amis.data.param.bonus

import com.google.gson.annotations.SerializedName

/**
 * FieldKey and ModelName default to fixed strings. The field values (FieldNameAndValue) and the
 * key (ValueKey, the bonus detail) start null.
 */
data class ConfirmBonusParam(
    var FieldKey: String? = "BonusDetailID",
    @SerializedName("FieldNameAndValue") var listFieldNameAndValue: FieldNameAndValue? = null,
    var ModelName: String? = "BonusDetail",
    @SerializedName("ValueKey") var bonusID: Int? = null
)
