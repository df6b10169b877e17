package com.cyretro.amis.data.entities.process.resourceprofile

/**
 * All fields are nullable with null defaults, and dates stay unparsed strings. ProjectCodeJira is
 * typed Any, so its runtime type must be checked before use.
 */
data class ResourceProjectEntity(
        var CreatedBy: String? = null,
        var CreatedByFullName: String? = null,
        var CreatedByUserID: String? = null,
        var CreatedDate: String? = null,
        var EMFullName: String? = null,
        var EMUserID: String? = null,
        var JsonDataID: String? = null,
        var ModifiedBy: String? = null,
        var ModifiedByFullName: String? = null,
        var ModifiedByUserID: String? = null,
        var ModifiedDate: String? = null,
        var ProductType: String? = null,
        var ProjectBlock: String? = null,
        var ProjectCodeJira: Any? = null,
        var ProjectEmail: String? = null,
        var ProjectName: String? = null,
        var ProjectType: String? = null,
        var TenantID: String? = null
)
