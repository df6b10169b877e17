package com.cyretro.amis.data.entities.insertpost

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.OrganizationUnit
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import java.util.ArrayList

/**
 * Content is the only required argument; Title defaults to an empty string, ImagesCount to 0, and
 * the rest to null.
 */
class UpdatePollParam(
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("AuthorID") var authorID: String? = null,
    var ListAttachment: ArrayList<PostEntity.PollImageAttach>? = null,
    @SerializedName("Content") var content: String,
    var Images: String? = null,
    var ImagesCount: Int = 0,
    var ListOrganizationUnit: List<OrganizationUnit>? = null,
    @SerializedName("PollDetail") var pollDetail: PollDetail? = null,
    @SerializedName("Title") var title: String? = "",
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("GroupName") var groupName: String? = null,
    @SerializedName("GroupID") var groupID: Int? = null
){

}
