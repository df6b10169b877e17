/*
 * Holds one document page read from or written to JSON by Gson: ids, title, body, counts, audit
 * fields and attachments.
 */
package com.cyretro.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.insertpost.FileAttachment

import java.util.ArrayList

/**
 * Properties without SerializedName, such as DocumentPageID and ReadCount, use their own name as
 * the JSON key; since every parameter has a default, fileAttachments starts as an empty list when
 * that key is missing.
 */
data class DocumentPageObject (
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("ParentID") var parentID: Int? = null,
    @SerializedName("DocumentID") var documentID: Int? = null,
    var DocumentPageID: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("Body") var body: String? = null,
    var ReadCount: Int? = null,
    var BodyPlainText: String? = null,
    @SerializedName("Id") var id: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("CreatedBy") var createdBy: Any? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("FileAttachments") var fileAttachments: ArrayList<FileAttachment> = ArrayList()
)
