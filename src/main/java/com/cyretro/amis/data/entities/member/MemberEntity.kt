/*
 * A member with name, area and location from JSON, plus isChecked, a nullable flag under its own
 * field name.
 */
package com.cyretro.amis.data.entities.member

import com.google.gson.annotations.SerializedName

class MemberEntity(
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Area") var area: String? = null,
    @SerializedName("Location") var location: String? = null,
    var isChecked: Boolean? = null
)
