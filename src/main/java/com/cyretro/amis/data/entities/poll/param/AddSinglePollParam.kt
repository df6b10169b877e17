/*
 * Pairs a poll's detail with its answers for Gson; the answer list keeps its property name as its
 * JSON key.
 */
package com.cyretro.amis.data.entities.poll.param

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.poll.PollAnswer

data class AddSinglePollParam(
    @SerializedName("PollDetail") var pollDetail: PollDetail,
    var ListPollAnswer: ArrayList<PollAnswer>,
)
