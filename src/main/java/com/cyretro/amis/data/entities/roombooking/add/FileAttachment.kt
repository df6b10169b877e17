package com.cyretro.amis.data.entities.roombooking.add

import com.google.gson.annotations.SerializedName

class FileAttachment(
    @SerializedName("AttachmentID") var attachmentID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TypeAttach") var typeAttach: String? = null
)
