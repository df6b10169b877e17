/*
 * Holds one menu row's icon resource, label text, action ID and selection flag; every field is
 * nullable.
 */
package com.cyretro.amis.customview.bottomsheets.postoption

 data class PostOption(
    var Icon: Int? = null,
    var Text: String? = null,
    var ID: Int? = null,
    var IsSelect: Boolean? = null
)
