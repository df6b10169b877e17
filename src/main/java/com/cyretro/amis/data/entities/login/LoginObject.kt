package com.cyretro.amis.data.entities.login

/**
 * Both credentials default to null, so an empty instance can be built.
 */
class LoginObject(var UserName: String? = null, var Password: String? = null)
