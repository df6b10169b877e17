package com.cyretro.amis.data.entities.process.checkuserinorg

import com.google.gson.annotations.SerializedName
class CheckUserInOrgParam(
    @SerializedName("ListActionData") var listActionData: Any? = null
)
