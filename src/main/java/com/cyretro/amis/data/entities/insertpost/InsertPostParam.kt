package com.cyretro.amis.data.entities.insertpost

import com.cyretro.amis.data.entities.OrganizationUnit
import com.google.gson.annotations.SerializedName

/**
 * The body of Post/InsertPost for a status or initiative post: the text, the uploaded image ids
 * ("id/id/"), the audience units, and the group when it is posted inside one.
 */
class InsertPostParam(
    @SerializedName("Content") var content: String? = null,
    @SerializedName("Images") var images: String? = null,
    @SerializedName("ImagesCount") var imagesCount: Int = 0,
    @SerializedName("IsLockComment") var isLockComment: Boolean? = false,
    @SerializedName("InActive") var inActive: Boolean? = false,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("PostType") var typePost: Int? = null,
    @SerializedName("Status") var status: Int? = 0,
    @SerializedName("ListOrganizationUnit") var listOfOrganization: List<OrganizationUnit>? = null,
    @SerializedName("IsCreatePostInGroup") var isCreatePostInGroup: Int? = null,
    @SerializedName("GroupName") var nameGroup: String? = null,
    @SerializedName("GroupID") var groupID: Int? = null,
    @SerializedName("FileAttachments") var fileAttachments: ArrayList<FileAttachment>? = null
)
