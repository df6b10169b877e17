/*
 * A post saved in a folder: ArchivePostID identifies the saving, PostID the post, and PostData
 * holds the whole PostEntity as a nested object.
 */
package com.cyretro.amis.data.entities.savedpost

import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.google.gson.annotations.SerializedName

class ArchivePost(
    @SerializedName("ArchiveFolderID") var archiveFolderID: Int? = null,
    @SerializedName("ArchivePostID") var archivePostID: Int? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("PostData") var postData: PostEntity? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null
)
