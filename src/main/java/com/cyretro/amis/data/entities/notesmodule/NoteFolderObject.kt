/*
 * Holds one document as it appears in a notes folder: its id, title, category and last
 * modification.
 */
package com.cyretro.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

/**
 * IsDocumentDetail is a nullable Boolean, so readers must handle null separately from false.
 */
class NoteFolderObject(
    @SerializedName("DocumentID") var documentID: Int? = null,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("DocumentCategoryName") var documentCategoryName: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("DocumentCategoryID") var documentCategoryID: Int? = null,
    @SerializedName("IsDocumentDetail") var isDocumentDetail: Boolean? = null
)
