package com.cyretro.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

/**
 * The person behind a chat user id, as the chat directory gives it: name, avatar link, job and unit.
 */
class UserChatInfoEntity(
    @SerializedName("StringeeUserID") var stringeeUserID: String? = null,
    @SerializedName("DisplayName") var displayName: String? = null,
    @SerializedName("AvatarUrl") var avatarUrl: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null
)
