/*
 * Carries a saved process filter as mapped to and from JSON by Gson. Every field is a nullable var
 * that defaults to null, so an instance can be created empty and filled in piece by piece. Under
 * Gson's default settings, null fields are left out when serializing.
 */
package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName
/**
 * Fields without SerializedName, such as DataFilter, FilterID and ShareTo, must match their JSON
 * keys exactly.
 */
data class MyProcessFilter (
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatorID") var creatorID: String? = null,
    var DataFilter: String? = null,
    @SerializedName("EditVersion") var editVersion: String? = null,
    var FilterID: Int? = null,
    @SerializedName("FilterName") var filterName: String? = null,
    var ID: Int? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    var ModifiedName: String? = null,
    @SerializedName("ParamFilter") var paramFilter: String? = null,
    var ShareTo: String? = null,
    @SerializedName("SortOrder") var sortOrder: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("ViewFilterPermission") var viewFilterPermission: Int? = null
)
