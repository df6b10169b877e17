/*
 * Holds a poll's options and its settings: sorting, adding options, changing votes, seeing voters,
 * the time window, image use, selection mode and total votes.
 */
package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * startTime and endTime stay strings as sent; endTimeType and selectionMode are integer codes that
 * are not read here.
 */
class PollDetail(
    @SerializedName("ListOption") var listOption: ArrayList<ListOptionPoll>? = null,
    @SerializedName("AutoSort") var autoSort: Boolean? = null,
    @SerializedName("CanAddOption") var canAddOption: Boolean? = null,
    @SerializedName("CanChangeVote") var canChangeVote: Boolean? = null,
    @SerializedName("CanViewUserVoted") var canViewUserVoted: Boolean? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("EndTimeType") var endTimeType: Int? = null,
    @SerializedName("HasImage") var hasImage: Boolean? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("SelectionMode") var selectionMode: Int? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("TotalVote") var totalVote: Int? = null
) : Serializable
