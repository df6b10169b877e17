package com.cyretro.amis.data.entities.insertpost

import com.cyretro.amis.data.entities.OrganizationUnit
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.google.gson.annotations.SerializedName

/**
 * The body of Post/InsertPost for a poll: its question (title), description, options and
 * settings, the option images, the audience units, and the group when it is posted inside one.
 */
class InsertPollParam(
    @SerializedName("Content") var content: String? = null,
    @SerializedName("PostType") var typePost: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("ListOrganizationUnit") var listOfOrganization: List<OrganizationUnit>? = null,
    @SerializedName("PollDetail") var pollDetail: PollDetail? = null,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("ListAttachment") var listAttachFiles: ArrayList<PostEntity.PollImageAttach>? = null,
    @SerializedName("IsCreatePostInGroup") var isCreatePostInGroup: Int? = null,
    @SerializedName("GroupName") var nameGroup: String? = null,
    @SerializedName("GroupID") var groupID: Int? = null
)
