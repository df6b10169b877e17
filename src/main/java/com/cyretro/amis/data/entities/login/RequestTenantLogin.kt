/*
 * Tenant login request body; the unannotated MISAID keeps its own name as the JSON key.
 */
package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName
class RequestTenantLogin(
        @SerializedName("Token") var token: String? = null,
        var MISAID: String? = null,
        @SerializedName("TenantID") var tenantID: String? = null
)
