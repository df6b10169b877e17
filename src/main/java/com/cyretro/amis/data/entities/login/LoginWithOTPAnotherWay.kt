/*
 * Holds an access token with the email, phone number and authenticator-app flag, each mapped by
 * Gson to its JSON key.
 */
package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class LoginWithOTPAnotherWay(
    @SerializedName("AccessToken") var accessToken: AccessToken? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("HasAuthenticatorApp") var hasAuthenticatorApp: Boolean? = null,
    @SerializedName("PhoneNumber") var phoneNumber: String? = null
)
