package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName

/**
 * A file attached to a comment on a request, in the order the comment screen builds it: the
 * change state, the attachment's own id, the stored file (id, name, size, type) and when it was
 * uploaded.
 */
class ProcessCommentAttachment(
    @SerializedName("State") var state: Int? = null,
    @SerializedName("ProcessCommentAttachmentID") var processCommentAttachmentID: String? = null,
    @SerializedName("AttachmentID") var attachmentID: String? = null,
    @SerializedName("FileID") var fileID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileSize") var fileSize: Int? = null,
    @SerializedName("FileType") var fileType: String? = null,
    @SerializedName("ProcessCommentID") var processCommentID: String? = null,
    @SerializedName("UploadDate") var uploadDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null
)
