/*
 * Bundles two optional user-group references, each null by default, into one parameter.
 */
package com.cyretro.amis.data.model

data class DeleteGroupParam(
    var UserOut: UserOut? = null,
    var UserAdmin: UserAdmin? = null
)
