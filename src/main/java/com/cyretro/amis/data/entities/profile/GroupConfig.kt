/*
 * Describes one group of profile fields as Gson reads it: its id, code, name and type, its field
 * configs, its data rows as JsonObject, and flags for deletion, warning, visibility and expansion.
 * Groups nest in two ways: through listGroupConfigChild, and through layoutConfig, whose
 * LayoutConfigEntity again lists GroupConfig.
 */
package com.cyretro.amis.data.entities.profile

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * configSortOrder and customConfig are plain strings here, not the ConfigSortOrder and
 * CustomConfig classes. Each dataGroupConfig row stays an untyped JsonObject.
 */
class GroupConfig(
    @SerializedName("ArrFileFolder") var arrFileFolder: String? = null,
    @SerializedName("ConfigSortOrder") var configSortOrder: String? = null,
    @SerializedName("CustomConfig") var customConfig: String? = null,
    @SerializedName("DataGroupConfig") var dataGroupConfig: ArrayList<JsonObject>? = null,
    @SerializedName("GroupConfigCode") var groupConfigCode: String? = null,
    @SerializedName("GroupConfigID") var groupConfigID: Int? = null,
    @SerializedName("GroupConfigName") var groupConfigName: String? = null,
    @SerializedName("GroupFieldConfigs") var groupFieldConfigs: ArrayList<GroupFieldConfig>? = null,
    @SerializedName("GroupType") var groupType: Int? = null,
    @SerializedName("IsDeleted") var isDeleted: Boolean? = null,
    @SerializedName("IsWarning") var isWarning: Boolean? = null,
    @SerializedName("LayoutConfig") var layoutConfig: LayoutConfigEntity? = null,
    @SerializedName("ListGroupConfigChild") var listGroupConfigChild: ArrayList<GroupConfig>? = null,
    @SerializedName("TypeEditGroup") var typeEditGroup: Int? = null,
    @SerializedName("IsVisible") var isVisible: Boolean? = null,
    @SerializedName("IsExpand") var isExpand: Boolean? = null
) {
    /** Set on the screen when a child group has a change waiting for approval; not sent. */
    @Transient
    var warning: Boolean = false
}
