/*
 * Describes a file attached to a post: its ids, name, extension, type, size, states and attachment
 * kind, as read from or sent in JSON.
 */
package com.cyretro.amis.data.entities.insertpost

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * IsLike has no SerializedName, so Gson uses the field name IsLike as its key; size is an Int, so
 * a JSON size too large for 32 bits fails parsing.
 */
class FileAttachment(
    @SerializedName("AttachmentID") var attachmentID: String? = null,
    var IsLike: Boolean? = null,
    @SerializedName("NoPermissionPostCount") var noPermissionPostCount: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("Ext") var ext: String? = null,
    @SerializedName("FileID") var fileID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileType") var fileType: String? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Size") var size: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("TypeAttach") var typeAttach: Int? = null
) : Serializable
