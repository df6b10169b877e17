/*
 * Describes a contact display group: its code and name, its access, tag, edit and report flags,
 * and the fields it shows.
 */
package com.cyretro.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

/**
 * The flags are Strings, not Booleans, so callers compare text; listFieldConfig holds the group's
 * DisplayFieldConfigEntity rows.
 */
class DisplayGroupConfigEntity(
    @SerializedName("AccessProfile") var accessProfile: String? = null,
    @SerializedName("AsBoolean") var asBoolean: String? = null,
    @SerializedName("CanAddTag") var canAddTag: String? = null,
    @SerializedName("CanEditProfile") var canEditProfile: String? = null,
    @SerializedName("CanViewReport") var canViewReport: String? = null,
    @SerializedName("HaveEmployeeProfile") var haveEmployeeProfile: String? = null,
    @SerializedName("GroupConfigCode") var groupConfigCode: String? = null,
    @SerializedName("GroupConfigName") var groupConfigName: String? = null,
    @SerializedName("ListFieldConfig") var listFieldConfig: ArrayList<DisplayFieldConfigEntity>? = null
)
