/*
 * Holds a sort selector and a descending flag, both null by default.
 */
package com.cyretro.amis.data.param

data class SortParam(
    var selector: String? = null,
    var desc: Boolean? = null
)
