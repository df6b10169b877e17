/*
 * Gson model of the raw data attached to a news feed notification. It holds IDs for the related
 * event, post, benefit, record, process and uniform; a date, day and hour range; and a month, year
 * and period. eventDetail stays as plain text, so any structure inside it (EventDetailTemp
 * describes one entry) has to be parsed by whoever reads it.
 */
package com.cyretro.amis.data.entities.newsfeed.notification

import com.google.gson.annotations.SerializedName

class NewFeedNotificationRawData(
    @SerializedName("EventID") var EventID: Int? = null,
    var ID: Int? = null,
    @SerializedName("AuthorID") var authorID: String? = null,
    @SerializedName("AuthorName") var authorName: String? = null,
    @SerializedName("BenefitID") var benefitID: String? = null,
    @SerializedName("EventDetail") var eventDetail: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("FromDay") var fromDay: String? = null,
    @SerializedName("FromHour") var fromHour: String? = null,
    @SerializedName("GroupConfigIDs") var groupConfigIDs: String? = null,
    @SerializedName("GroupID") var groupID: Int? = null,
    @SerializedName("IsRepeat") var isRepeat: Int? = null,
    @SerializedName("IsTimeKeepingApplication") var isTimeKeepingApplication: String? = null,
    @SerializedName("Month") var month: String? = null,
    @SerializedName("Period") var period: String? = null,
    @SerializedName("PeriodBonus") var periodBonus: String? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    @SerializedName("RecordID") var recordID: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("ToDay") var toDay: String? = null,
    @SerializedName("ToHour") var toHour: String? = null,
    @SerializedName("TypeApplicationEnum") var typeApplicationEnum: String? = null,
    @SerializedName("UniformID") var uniformID: String? = null,
    @SerializedName("UniformPeriodID") var uniformPeriodID: String? = null,
    @SerializedName("Year") var year: String? = null
)
