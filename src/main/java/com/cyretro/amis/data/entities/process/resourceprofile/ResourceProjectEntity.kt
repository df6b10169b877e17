/*
 * Models one project record with creator, modifier, EM user, name, type, block, email and tenant
 * fields, all nullable and null by default.
 */
package com.cyretro.amis.data.entities.process.resourceprofile

import com.google.gson.annotations.SerializedName
data class ResourceProjectEntity(
        @SerializedName("CreatedBy") var createdBy: String? = null,
        var CreatedByFullName: String? = null,
        var CreatedByUserID: String? = null,
        @SerializedName("CreatedDate") var createdDate: String? = null,
        var EMFullName: String? = null,
        var EMUserID: String? = null,
        var JsonDataID: String? = null,
        @SerializedName("ModifiedBy") var modifiedBy: String? = null,
        var ModifiedByFullName: String? = null,
        var ModifiedByUserID: String? = null,
        @SerializedName("ModifiedDate") var modifiedDate: String? = null,
        var ProductType: String? = null,
        var ProjectBlock: String? = null,
        var ProjectCodeJira: Any? = null,
        var ProjectEmail: String? = null,
        var ProjectName: String? = null,
        var ProjectType: String? = null,
        @SerializedName("TenantID") var tenantID: String? = null
)
