/*
 * Holds the data part of a login reply as Gson fills it: the user, access token, tenant list,
 * failed-attempt count and which verification channels apply; any missing key stays null.
 */
package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName
class LoginData {
    @SerializedName("User") var user: User? = null
    @SerializedName("AccessToken") var accessToken: AccessToken? = null
    /**
     * MISAID and UsePhoneNumber carry no SerializedName, so Gson matches them by these exact field
     * names.
     */
    var MISAID: String? = null
    @SerializedName("IsMultiTenants") var isMultiTenants: Boolean? = null
    @SerializedName("ListTenant") var listTenant: MutableList<ListTenantItem>? = null
    //Số lần sai mật khẩu
    @SerializedName("CountFail") var countFail: Int? = null
    @SerializedName("UseEmail") var useEmail: Boolean? = null
    var UsePhoneNumber: Boolean? = null
    @SerializedName("UseAppAuthenticator") var useAppAuthenticator: Boolean? = null
}
