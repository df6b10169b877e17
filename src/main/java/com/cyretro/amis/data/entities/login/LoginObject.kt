/*
 * Login request body with user name and password, both null unless set.
 */
package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName
class LoginObject(@SerializedName("UserName") var userName: String? = null, @SerializedName("Password") var password: String? = null)
