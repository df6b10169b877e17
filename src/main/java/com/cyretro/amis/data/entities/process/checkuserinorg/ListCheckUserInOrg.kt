/*
 * Pairs one user id with the organisation unit ids it is checked against.
 */
package com.cyretro.amis.data.entities.process.checkuserinorg

import com.google.gson.annotations.SerializedName

class ListCheckUserInOrg(
    @SerializedName("ListOrganizationID") var listOrganizationID: ArrayList<String>? = null,
    @SerializedName("UserID") var userID: String? = null
)
