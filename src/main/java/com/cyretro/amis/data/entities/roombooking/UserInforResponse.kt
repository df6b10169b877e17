/*
 * Gson fills a user, a token and two flags; missing keys stay null.
 */
package com.cyretro.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName
data class UserInforResponse(
    var IsShowLicenseAgreement: Boolean? = null,
    @SerializedName("UserInfor") var userInfor: RoomBookingUser? = null,
    @SerializedName("Token") var token: String? = null,
    @SerializedName("IsAdminApp") var isAdminApp : Boolean? = null
)
