package com.cyretro.amis.data.entities.roombooking

import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity

/**
 * Every parameter has a default, so Event() builds with no arguments; all fields start null except
 * StatusApproval, which starts at 0.
 */
data class Event(
    var id: Int? = null,
    var text: String? = null,
    var RoomName: String? = null,
    var CommentApproval: String? = null,
    var startDate: String? = null,
    var endDate: String? = null,
    var Status: Int? = null,
    var StartTime: String? = null,
    var EndTime: String? = null,
    var UserName: String? = null,
    var Description: String? = null,
    var roomID: Int? = null,
    var EventID: Int? = null,
    var IsRepeat: Int? = null,
    var IsMyEvent: Int? = null,
    var ParticipantNames: String? = null,
    var ParticipantIDs: String? = null,
    var IsSendMail: Int? = null,
    var Email: String? = null,
    var UserID: String? = null,
    var FullName: String? = null,
    var ServiceRequired: Any? = null,
    var IsServiceRequired: Int? = null,
    var TimeRemind: Int? = null,
    var NumberParticipants: Int? = null,
    var UsingVideo: Boolean? = null,
    var ParticipantListUser: ArrayList<ParticipantUser>? = null,
    var JsonFileAttachment: ArrayList<Any?>? = null,
    var AreaName: String? = null,
    var LocationID: Int? = null,
    var IsCheckAllDay: Boolean? = null,
    var ID: Int? = null,
    var ApplyApprove: Int? = null,
    var AreaID: Int? = null,
    var EndDateRepeat: String? = null,
    var StartDateRepeat: String? = null,
    var IsCheckForUpdateEvent: Int? = null,
    var Name: String? = null,
    var ListUserApprove: ArrayList<MemberRoomBookingEntity>? = null,
    var RepeatType: Int? = null,
    var ApprovedBooking: String? = null,
    var LocationName: String? = null,
    var StatusApproval: Int? = 0,
) {
    // Declared in the body, so equals, hashCode, toString and copy() ignore it: a copy() starts
    // unselected, and two events differing only here compare equal.
    var isSelected = false
}
