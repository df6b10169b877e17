/*
 * Describes a location with its booking window, time zone, audit fields and rooms, filled by Gson;
 * fields without @SerializedName, such as ID and FirstBookingTime, use their own names as JSON
 * keys.
 */
package com.cyretro.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName
/**
 * listRoom starts as an empty list rather than null, unlike the other fields.
 */
data class Location(
    var ID: Int? = null,
    @SerializedName("LocationName") var locationName: String? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("Address") var address: String? = null,
    var FirstBookingTime: String? = null,
    var TimeZoneText: String? = null,
    var LastBookingTime: String? = null,
    var TimeZoneID: Int? = null,
    var Abbreviation: Int? = null,
    @SerializedName("ListRoom") var listRoom: ArrayList<Room> = arrayListOf(),
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("State") var state: Int? = null
) {
    /**
     * isSelected is declared in the body, not the constructor, so equals, hashCode, copy and
     * toString ignore it.
     */
    var isSelected = false
}
