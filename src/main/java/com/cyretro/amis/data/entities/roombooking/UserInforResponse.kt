package com.cyretro.amis.data.entities.roombooking

/**
 * Every field defaults to null, so callers must handle absent values.
 */
data class UserInforResponse(
    var IsShowLicenseAgreement: Boolean? = null,
    var UserInfor: RoomBookingUser? = null,
    var Token: String? = null,
    var IsAdminApp : Boolean? = null
)
