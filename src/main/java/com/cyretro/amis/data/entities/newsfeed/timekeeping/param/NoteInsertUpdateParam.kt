/*
 * Gson request body carrying a note's content, identity, owner and attachments for insert or
 * update calls.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName
data class NoteInsertUpdateParam(
    @SerializedName("NoteID") var noteID: Int? = null,
    @SerializedName("Content") var content: String? = null,
    @SerializedName("NoteType") var noteType: Int = 1,
    @SerializedName("ParentID") var parentID: Int? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("FileAttachs") var fileAttachs: String? = null
)
