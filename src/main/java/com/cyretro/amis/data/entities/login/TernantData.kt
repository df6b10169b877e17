/*
 * Login payload: whether the user belongs to several tenants, plus the user.
 */
package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class TernantData {

    @SerializedName("IsMultiTenants")
    var isMultiTenants: Boolean = false

    @SerializedName("User")
    var user: User? = null
}
