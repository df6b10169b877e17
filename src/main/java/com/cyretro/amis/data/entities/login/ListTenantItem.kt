/*
 * One tenant with its code, id, name and tax field, plus isSelect, which has no SerializedName and
 * defaults to false.
 */
package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName

class ListTenantItem(
    @SerializedName("Tax") var tax: String? = null,
    @SerializedName("TenantCode") var tenantCode: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("TenantName") var tenantName: String? = null,
    var isSelect: Boolean = false
)
