package com.cyretro.amis.data.entities.notesmodule

import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.google.gson.annotations.SerializedName

/**
 * One page as read: its text, attachments and comments.
 */
class PageContentObject(
    @SerializedName("DocumentPageID") var documentPageID: Int? = null,
    @SerializedName("DocumentID") var documentID: Int? = null,
    @SerializedName("Title") var title: String? = null,
    @SerializedName("Body") var body: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("FileAttachments") var fileAttachments: ArrayList<FileAttachment>? = null,
    @SerializedName("Comments") var comments: ArrayList<CommentObject>? = null
)
