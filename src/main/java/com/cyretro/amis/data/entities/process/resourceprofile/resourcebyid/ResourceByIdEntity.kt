package com.cyretro.amis.data.entities.process.resourceprofile.resourcebyid

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

/**
 * Dates stay unparsed strings. Data is a mutable ArrayList, while Config is a read-only List.
 */
data class ResourceByIdEntity(
    val Config: List<Config>,
    val CreatedBy: String,
    val CreatedByFullName: String,
    val CreatedByUserID: String,
    val CreatedDate: String,
    val Data: ArrayList<InputConfig>,
    val JsonConfigID: String,
    val JsonDataID: String,
    val ModifiedBy: String,
    val ModifiedByFullName: String,
    val ModifiedByUserID: String,
    val ModifiedDate: String,
    val TenantID: String
)
