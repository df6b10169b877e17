package com.cyretro.amis.data.entities.process.checkuserinorg

import com.google.gson.annotations.SerializedName

/** Which users to check against which organisation units (Process/CheckUserInOrg). */
class CheckUserInOrgParam(
    @SerializedName("ListCheckUserInOrg") var listCheckUserInOrg: ArrayList<ListCheckUserInOrg>? = null
)
