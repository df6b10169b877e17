package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

class SettingVoteObject(
    @SerializedName("AutoSort") var autoSort: Boolean? = null,
    @SerializedName("CanAddOption") var canAddOption: Boolean? = null,
    @SerializedName("CanChangeVote") var canChangeVote: Boolean? = null,
    @SerializedName("CanViewUserVoted") var canViewUserVoted: Boolean? = null,
    @SerializedName("CurrentVoteTimeOption") var currentVoteTimeOption: String? = null,
    @SerializedName("HasImage") var hasImage: Boolean? = null
)
