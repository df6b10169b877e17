package com.cyretro.amis.data.entities.savedpost

import com.google.gson.annotations.SerializedName

/**
 * Saves the post into the folders listed; with a state, the saved post archivePostID in folder
 * archiveFolderID is moved (or copied) instead.
 */
class InsertArchivePostParam(
    @SerializedName("PostID") var postID: Int = 0,
    @SerializedName("ListArchiveFolderID") var listArchiveFolderID: ArrayList<Int> = arrayListOf(),
    @SerializedName("State") var state: Int? = null,
    @SerializedName("ArchiveFolderID") var archiveFolderID: Int? = null,
    @SerializedName("ArchivePostID") var archivePostID: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null
)
