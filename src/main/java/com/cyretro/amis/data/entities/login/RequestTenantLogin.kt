package com.cyretro.amis.data.entities.login

class RequestTenantLogin(
        var Token: String? = null,
        var MISAID: String? = null,
        var TenantID: String? = null
)
