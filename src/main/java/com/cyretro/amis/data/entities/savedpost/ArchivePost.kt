package com.cyretro.amis.data.entities.savedpost

import com.google.gson.annotations.SerializedName

class ArchivePost(
    @SerializedName("ArchiveFolderID") var archiveFolderID: Int? = null,
    @SerializedName("ArchivePostID") var archivePostID: Int? = null,
    @SerializedName("PostID") var postID: Int? = null
)
