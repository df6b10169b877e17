package com.cyretro.amis.data.entities.process.addprocess

import java.util.ArrayList

/**
 * ResultActionType stays a raw Int here; compare it against EResultActionType.value, not ordinal.
 */
data class DisplayFieldSettingEntity(
    var InputCode: String? = null,
    var InputCodeSelect: String? = null,
    var ListFieldDisplay: ArrayList<FieldDisplay>? = null,
    var ListDataValueSelectItem: ArrayList<Option>? = null,
    var Operator: String? = null,
    var ResultActionType: Int? = null,
    var Value: ValueX? = null
)
