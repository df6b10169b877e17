package com.cyretro.amis.data.entities.newsfeed.report

import com.google.gson.annotations.SerializedName

/**
 * A report of a post: who wrote it, the post and the reason given; state is the record state (1 = add).
 */
class ReportPostEntity(
    @SerializedName("NewsfeedReportPostID") var newsfeedReportPostID: Int? = null,
    @SerializedName("AuthorEmail") var authorEmail: String? = null,
    @SerializedName("AuthorID") var authorID: String? = null,
    @SerializedName("AuthorName") var authorName: String? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("Reason") var reason: String? = null,
    @SerializedName("State") var state: Int? = null
)
