/*
 * Gson maps a shared file's JSON record onto these nullable properties; a field missing from the
 * answer stays null.
 */
package com.cyretro.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

class AttachmentChatEntity(
    @SerializedName("AttachmentFileSize") var attachmentFileSize: String? = null,
    @SerializedName("AttachmentName") var attachmentName: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("Creator") var creator: String? = null,
    @SerializedName("FileID") var fileID: String? = null
)
