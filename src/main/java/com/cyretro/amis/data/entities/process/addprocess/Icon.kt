/*
 * Immutable Gson-mapped record of an icon attachment, holding its attachment ID, file name and
 * numeric type.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
data class Icon(
    @SerializedName("AttachmentID") val attachmentID: String,
    @SerializedName("FileName") val fileName: String,
    @SerializedName("IconType") val iconType: Int
)
