package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName

/**
 * What one connection of a request answered (SubCode), and for a news feed post the post it made.
 */
class Detail(
    @SerializedName("Data") var data: DetailData = DetailData(),
    @SerializedName("SubCode") var subCode: Int? = null
)

/** The news feed post a request made: its id and title. */
class DetailData(
    @SerializedName("PostID") var postID: Int = 0,
    @SerializedName("Title") var title: String? = null
)
