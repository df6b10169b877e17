package com.cyretro.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName

/**
 * A person in charge of a room (its schedulers): who may book it and whom to contact.
 */
class ResponsibilityPerson(
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("Email") var email: String? = null
)
