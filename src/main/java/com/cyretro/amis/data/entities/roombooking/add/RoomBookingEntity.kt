/*
 * Holds one room booking's times, repeat settings, room and area, participants, approvers,
 * attachments and approval state, mapped to and from JSON by Gson, with every property nullable so
 * partial payloads still map. Custom field data is carried as a JSON string, and getLisCustomField
 * turns such a string into a list of CustomFieldRoomBookingEntity through MISACommon.
 */
package com.cyretro.amis.data.entities.roombooking.add

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity
import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity

/**
 * Every constructor parameter defaults to null, so on the JVM the class also gets a no-argument
 * constructor. CheckoutDate, ID, IsCheckAllDay and IsCheckForUpdateEvent have no SerializedName,
 * so Gson matches them on their Kotlin names exactly, capitals included. IsCheckAllDay is typed
 * Any, so it keeps whatever JSON type arrives rather than a fixed number or boolean.
 */
data class RoomBookingEntity(
    @SerializedName("CheckinDate") var checkinDate: String? = null,
    var CheckoutDate: String? = null,
    var ID: Int? = null,
    @SerializedName("EventID") var eventID: Int? = null,
    @SerializedName("ApplyApprove") var applyApprove: Int? = null,
    @SerializedName("AreaID") var areaID: Int? = null,
    @SerializedName("AreaName") var areaName: String? = null,
    @SerializedName("EndDate") var endDate: String? = null,
    @SerializedName("EndDateRepeat") var endDateRepeat: String? = null,
    @SerializedName("StartDateRepeat") var startDateRepeat: String? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    var IsCheckAllDay: Any? = null,
    var IsCheckForUpdateEvent: Int? = null,
    @SerializedName("IsRepeat") var isRepeat: Int? = null,
    @SerializedName("IsSendMail") var isSendMail: Int? = null,
    @SerializedName("IsServiceRequired") var isServiceRequired: Int? = null,
    @SerializedName("ListFileAttachment") var listFileAttachment: ArrayList<FileAttachment>? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("NumberParticipants") var numberParticipants: Int? = null,
    @SerializedName("ParticipantIDs") var participantIDs: String? = null,
    @SerializedName("ParticipantListUser") var participantListUser: ArrayList<MemberRoomBookingEntity>? = null,
    @SerializedName("ListUserApprove") var listUserApprove: ArrayList<MemberRoomBookingEntity>? = null,
    @SerializedName("ParticipantNames") var participantNames: String? = null,
    @SerializedName("RepeatType") var repeatType: Int? = null,
    @SerializedName("RoomID") var roomID: Int? = null,
    @SerializedName("RoomName") var roomName: String? = null,
    @SerializedName("StartDate") var startDate: String? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("CommentApproval") var commentApproval: String? = null,
    @SerializedName("TimeRemind") var timeRemind: Int? = null,
    @SerializedName("UsingVideo") var usingVideo: Boolean? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("ServiceRequired") var serviceRequired: String? = null,
    @SerializedName("ApprovedBooking") var approvedBooking: String? = null,
    @SerializedName("LocationName") var locationName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("StatusApproval") var statusApproval: Int? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("Skip") var skip: Int? = null,
    @SerializedName("CustomFieldInfo") var customFieldInfo: String? = null,
    @SerializedName("EventDetails") var eventDetails: String? = null,
    @SerializedName("IsAllDay") var isAllDay: Int? = null,
    @SerializedName("IsApprove") var isApprove: Int? = null,
    @SerializedName("CreatorID") var creatorID: String? = null,
){

    // Parses the custom field JSON; any failure (including a null result) yields an empty list
    fun getLisCustomField(value: String): ArrayList<CustomFieldRoomBookingEntity> {
        return try {
            // The anonymous TypeToken subclass keeps the full generic list type, which erasure
            // would otherwise drop, so the element type reaches the converter.
            val type = object : TypeToken<ArrayList<CustomFieldRoomBookingEntity>>() {}.type
            // The value argument is parsed, not the customFieldInfo property, so callers must pass
            // that string in themselves. The cast to a non-null ArrayList throws when the
            // converter returns null or a different list type, and that exception lands in the
            // catch.
            MISACommon.convertJsonToList<CustomFieldRoomBookingEntity>(value, type) as ArrayList<CustomFieldRoomBookingEntity>
        } catch (e: Exception) {
            // The exception is handed to MISACommon.handleException and then swallowed, so a
            // malformed string never reaches the caller as a throw.
            MISACommon.handleException(e)
            // A new empty list is built on each failure, so callers can add to the result without
            // touching any shared instance.
            ArrayList()
        }
    }

}
