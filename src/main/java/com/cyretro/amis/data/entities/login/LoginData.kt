package com.cyretro.amis.data.entities.login

/**
 * Every field starts null, so any field the login response omits stays null.
 */
class LoginData {
    var User: User? = null
    var AccessToken: AccessToken? = null
    var MISAID: String? = null
    var IsMultiTenants: Boolean? = null
    var ListTenant: List<ListTenantItem>? = null
    //Số lần sai mật khẩu
    var CountFail: Int? = null
    var UseEmail: Boolean? = null
    var UsePhoneNumber: Boolean? = null
    var UseAppAuthenticator: Boolean? = null
}
