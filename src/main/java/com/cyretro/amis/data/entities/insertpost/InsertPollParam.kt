package com.cyretro.amis.data.entities.insertpost

import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.google.gson.annotations.SerializedName

class InsertPollParam(
    @SerializedName("Coverimage") var coverimage: String? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("GroupID") var groupID: Int? = null,
    @SerializedName("IsCreatePostInGroup") var isCreatePostInGroup: Boolean? = null,
    @SerializedName("ListAttachFiles") var listAttachFiles: String? = null,
    @SerializedName("ListOfOrganization") var listOfOrganization: String? = null,
    @SerializedName("NameGroup") var nameGroup: String? = null,
    @SerializedName("PollDetail") var pollDetail: PollDetail? = null,
    @SerializedName("Searchpost") var searchpost: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("TypePost") var typePost: String? = null
)
