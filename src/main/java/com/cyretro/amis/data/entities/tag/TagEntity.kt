/*
 * A tag with its Name, TagName, TagID and Count. The permission fields (AccessProfile, AsBoolean,
 * CanAddTag, CanEditProfile, CanViewReport, HaveEmployeeProfile) are Strings, not Booleans, so
 * Gson keeps their text as sent.
 */
package com.cyretro.amis.data.entities.tag

import com.google.gson.annotations.SerializedName

class TagEntity(
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Count") var count: Int? = null,
    @SerializedName("AccessProfile") var accessProfile: String? = null,
    @SerializedName("AsBoolean") var asBoolean: String? = null,
    @SerializedName("CanAddTag") var canAddTag: String? = null,
    @SerializedName("CanEditProfile") var canEditProfile: String? = null,
    @SerializedName("CanViewReport") var canViewReport: String? = null,
    @SerializedName("HaveEmployeeProfile") var haveEmployeeProfile: String? = null,
    @SerializedName("TagID") var tagID: Int? = null,
    @SerializedName("TagName") var tagName: String? = null,
    @SerializedName("State") var state: Int? = null
)
