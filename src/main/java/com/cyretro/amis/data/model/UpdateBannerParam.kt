/*
 * Groups a model name, a field key, an integer key value and nested field values.
 */
package com.cyretro.amis.data.model

data class UpdateBannerParam(
    var ModelName: String? = null,
    var FieldKey: String? = null,
    var ValueKey: Int? = null,
    var FieldNameAndValue: FieldNameAndValue? = null
)
