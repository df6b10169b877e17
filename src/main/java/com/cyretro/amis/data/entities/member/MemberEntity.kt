package com.cyretro.amis.data.entities.member

import com.google.gson.annotations.SerializedName

class MemberEntity(
    @SerializedName("Area") var area: String? = null,
    var isChecked: Boolean? = null,
    @SerializedName("Location") var location: String? = null,
    @SerializedName("Name") var name: String? = null
)
