/*
 * Gson model of a group found by search, with its name, description, cover, privacy and approval
 * type, and member and post strings.
 */
package com.cyretro.amis.data.entities.newsfeed.searchgroup

import com.google.gson.annotations.SerializedName

/**
 * The group field has the same class, so a reply can nest one group inside another; each level
 * needs its own null check.
 */
class Group(
    @SerializedName("CoverImage") var coverImage: String? = null,
    @SerializedName("Creategroup") var creategroup: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("GroupID") var groupID: Int? = null,
    @SerializedName("GroupApprovalType") var groupApprovalType: Int? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("GroupPrivacy") var groupPrivacy: Int? = null,
    @SerializedName("Searchpost") var searchpost: String? = null,
    @SerializedName("UserMembers") var userMembers: String? = null
)
