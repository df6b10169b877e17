package com.cyretro.amis.data.entities.process.detailprocess

/**
 * Every field defaults to null, so MyProcessFilter() is valid; fields are mutable, so equality and
 * hash change after assignment.
 */
data class MyProcessFilter (
    var CreatedBy: String? = null,
    var CreatedDate: String? = null,
    var CreatorID: String? = null,
    var DataFilter: String? = null,
    var EditVersion: String? = null,
    var FilterID: Int? = null,
    var FilterName: String? = null,
    var ID: Int? = null,
    var ModifiedDate: String? = null,
    var ModifiedName: String? = null,
    var ParamFilter: String? = null,
    var ShareTo: String? = null,
    var SortOrder: String? = null,
    var TenantID: String? = null,
    var UserID: String? = null,
    var ViewFilterPermission: Int? = null
)
