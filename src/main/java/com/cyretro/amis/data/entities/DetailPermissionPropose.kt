/*
 * Gson-mapped set of nullable permission strings, each left null when its key is absent from the
 * JSON.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName
data class DetailPermissionPropose(
    @SerializedName("User") var user: String? = null,
    var MyRequest: String? = null,
    @SerializedName("Role") var role: String? = null,
    var RequestMeToDo: String? = null,
    @SerializedName("RequestType") var requestType: String? = null,
    var UserGroup: String? = null,
    var RequestRelatedToMe: String? = null,
    var Report: String? = null,
    var OtherRequest: String? = null,
    var EmailTemplate: String? = null,
    var PrintTemplate: String? = null,
    var Connect: String? = null,
    var Dashboard: String? = null
)
