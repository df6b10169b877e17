package com.cyretro.amis.data.entities.insertpost

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.OrganizationUnit
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import java.util.ArrayList

/**
 * The body of Post/UpdatePoll: the edited poll postID with its question, description, settings,
 * option images and audience units, sent by userID.
 */
class UpdatePollParam(
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("ListAttachment") var listAttachFiles: ArrayList<PostEntity.PollImageAttach>? = null,
    @SerializedName("Content") var description: String? = null,
    @SerializedName("ListOrganizationUnit") var listOfOru: List<OrganizationUnit>? = null,
    @SerializedName("PollDetail") var pollDetail: PollDetail? = null,
    @SerializedName("Title") var title: String? = "",
    @SerializedName("IsCreatePostInGroup") var isCreatePostInGroup: Int? = null,
    @SerializedName("GroupName") var nameGroup: String? = null,
    @SerializedName("GroupID") var groupID: Int? = null
)
