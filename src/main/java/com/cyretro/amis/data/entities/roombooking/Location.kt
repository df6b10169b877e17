package com.cyretro.amis.data.entities.roombooking

/**
 * ListRoom is non-null with no default, so every constructor call must supply it.
 */
data class Location(
    var ID: Int? = null,
    var LocationName: String? = null,
    var OrganizationUnitID: String? = null,
    var OrganizationUnitName: String? = null,
    var Address: String? = null,
    var FirstBookingTime: String? = null,
    var TimeZoneText: String? = null,
    var LastBookingTime: String? = null,
    var TimeZoneID: Int? = null,
    var Abbreviation: Int? = null,
    var ListRoom: ArrayList<Room>,
    var TenantID: String? = null,
    var CreatedDate: String? = null,
    var CreatedBy: String? = null,
    var ModifiedDate: String? = null,
    var ModifiedBy: String? = null,
    var State: Int? = null
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var isSelected = false
}
