/*
 * Describes a process icon by file name, icon type and attachment ID, each optional in JSON.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
data class IconProcessEntity(
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("IconType") var iconType: Int? = null,
    @SerializedName("AttachmentID") var attachmentID: String? = null
)
