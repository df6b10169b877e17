package com.cyretro.amis.common

/**
 * Properties use capitalised names. A null value means not set.
 */
data class CnbLayOutForm(
    var FieldName: String? = null,
    var IsRequired: Boolean? = null

)
