package com.cyretro.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

/**
 * A page of a document in its page tree: the page, its document and parent page, and how many
 * pages hang under it.
 */
class PageDocumentObject(
    @SerializedName("DocumentPageID") var documentPageID: Int? = null,
    @SerializedName("DocumentID") var documentID: Int? = null,
    @SerializedName("ParentID") var parentID: Int? = null,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("ChildCount") var childCount: Int? = null
)
