package com.cyretro.amis.data.entities.roombooking.add

import com.google.gson.annotations.SerializedName

/**
 * A file attached to a room booking. state says what the save does with it (1 add, 3 delete).
 */
class FileAttachment(
    @SerializedName("AttachmentID") var attachmentID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileType") var fileType: String? = null,
    @SerializedName("FileSize") var fileSize: Long? = null,
    @SerializedName("TypeAttach") var typeAttach: String? = null,
    @SerializedName("Link") var link: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("IsTemp") var isTemp: Boolean? = null,
    @SerializedName("State") var state: Int? = null
)
