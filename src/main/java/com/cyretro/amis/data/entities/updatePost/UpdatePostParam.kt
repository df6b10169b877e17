package com.cyretro.amis.data.entities.updatePost

import com.cyretro.amis.data.entities.OrganizationUnit
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.google.gson.annotations.SerializedName

/**
 * The body of Post/UpdatePostStatus: the edited text of post postID with its kept and new image
 * ids ("id/id/"), audience units, group and attachments.
 */
class UpdatePostParam(
    @SerializedName("ImagesCount") var imagesCount: Int = 0,
    @SerializedName("Content") var content: String? = null,
    @SerializedName("Images") var images: String? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("ListOrganizationUnit") var listOfOrganization: List<OrganizationUnit>? = null,
    @SerializedName("AuthorID") var authorID: String? = null,
    @SerializedName("IsCreatePostInGroup") var isCreatePostInGroup: Int? = null,
    @SerializedName("GroupName") var nameGroup: String? = null,
    @SerializedName("GroupID") var groupID: Int? = null,
    @SerializedName("FileAttachments") var fileAttachments: ArrayList<FileAttachment>? = null
)
