/*
 * Holds an optional cover image string and an optional integer sidebar pin value.
 */
package com.cyretro.amis.data.model

data class FieldNameAndValue(
    var CoverImage: String? = null,
    var PinInSidebar: Int? = null,
)
