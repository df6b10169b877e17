/*
 * Describes an attachment record: its id, file name, size, type and URL, creator and editor, sort
 * order, state and tenant.
 */
package com.cyretro.amis.data.entities.file

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * It is Serializable and has no transient fields, so every field goes through Java serialization
 * as well as Gson; sortOrder and state are Ints, the rest Strings.
 */
class SaveFileObject(
    @SerializedName("AttachmentID") var attachmentID: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedByName") var createdByName: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileSize") var fileSize: String? = null,
    @SerializedName("FileType") var fileType: String? = null,
    @SerializedName("FileURL") var fileURL: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null
) : Serializable
