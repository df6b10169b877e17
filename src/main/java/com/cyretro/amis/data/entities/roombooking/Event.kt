/*
 * Models one room-booking event as a JSON-mapped data holder, with Gson reading and writing its
 * properties through reflection on the backing fields. Every constructor property is nullable,
 * which lets any key be absent from a payload. Since all parameters have defaults, Kotlin emits a
 * no-argument constructor, so a key missing from the JSON keeps its default: null, or 0 for
 * statusApproval.
 */
package com.cyretro.amis.data.entities.roombooking

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity

data class Event(
    var id: Int? = null,
    var text: String? = null,
    @SerializedName("RoomName") var roomName: String? = null,
    @SerializedName("CommentApproval") var commentApproval: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("Description") var description: String? = null,
    var roomID: Int? = null,
    @SerializedName("EventID") var eventID: Int? = null,
    @SerializedName("IsRepeat") var isRepeat: Int? = null,
    var IsMyEvent: Int? = null,
    @SerializedName("ParticipantNames") var participantNames: String? = null,
    @SerializedName("ParticipantIDs") var participantIDs: String? = null,
    @SerializedName("IsSendMail") var isSendMail: Int? = null,
    var Email: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("ServiceRequired") var serviceRequired: Any? = null,
    @SerializedName("IsServiceRequired") var isServiceRequired: Int? = null,
    @SerializedName("TimeRemind") var timeRemind: Int? = null,
    @SerializedName("NumberParticipants") var numberParticipants: Int? = null,
    @SerializedName("UsingVideo") var usingVideo: Boolean? = null,
    @SerializedName("ParticipantListUser") var participantListUser: ArrayList<ParticipantUser>? = null,
    var JsonFileAttachment: ArrayList<Any?>? = null,
    @SerializedName("AreaName") var areaName: String? = null,
    @SerializedName("LocationID") var locationID: Int? = null,
    var IsCheckAllDay: Boolean? = null,
    var ID: Int? = null,
    @SerializedName("ApplyApprove") var applyApprove: Int? = null,
    @SerializedName("AreaID") var areaID: Int? = null,
    @SerializedName("EndDateRepeat") var endDateRepeat: String? = null,
    @SerializedName("StartDateRepeat") var startDateRepeat: String? = null,
    var IsCheckForUpdateEvent: Int? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("ListUserApprove") var listUserApprove: ArrayList<MemberRoomBookingEntity>? = null,
    @SerializedName("RepeatType") var repeatType: Int? = null,
    @SerializedName("ApprovedBooking") var approvedBooking: String? = null,
    @SerializedName("LocationName") var locationName: String? = null,
    @SerializedName("StatusApproval") var statusApproval: Int? = 0,
) {
    // Declared in the body rather than the constructor, so equals, hashCode, toString and copy
    // ignore it. Two events differing only in selection compare equal, and copy() resets it to
    // false.
    var isSelected = false
}
