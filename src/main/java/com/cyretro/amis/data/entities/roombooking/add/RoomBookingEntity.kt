package com.cyretro.amis.data.entities.roombooking.add

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity
import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor for this class.
 */
data class RoomBookingEntity(
    var CheckinDate: String? = null,
    var CheckoutDate: String? = null,
    var ID: Int? = null,
    var EventID: Int? = null,
    var ApplyApprove: Int? = null,
    var AreaID: Int? = null,
    var AreaName: String? = null,
    var EndDate: String? = null,
    var EndDateRepeat: String? = null,
    var StartDateRepeat: String? = null,
    var EndTime: String? = null,
    var IsCheckAllDay: Any? = null,
    var IsCheckForUpdateEvent: Int? = null,
    var IsRepeat: Int? = null,
    var IsSendMail: Int? = null,
    var IsServiceRequired: Int? = null,
    var ListFileAttachment: ArrayList<FileAttachment>? = null,
    var Name: String? = null,
    var NumberParticipants: Int? = null,
    var ParticipantIDs: String? = null,
    var ParticipantListUser: ArrayList<MemberRoomBookingEntity>? = null,
    var ListUserApprove: ArrayList<MemberRoomBookingEntity>? = null,
    var ParticipantNames: String? = null,
    var RepeatType: Int? = null,
    var RoomID: Int? = null,
    var RoomName: String? = null,
    var StartDate: String? = null,
    var StartTime: String? = null,
    var CommentApproval: String? = null,
    var TimeRemind: Int? = null,
    var UsingVideo: Boolean? = null,
    var UserID: String? = null,
    var Status: Int? = null,
    var ServiceRequired: String? = null,
    var ApprovedBooking: String? = null,
    var LocationName: String? = null,
    var FullName: String? = null,
    var StatusApproval: Int? = null,
    var Description: String? = null,
    var Skip: Int? = null,
    var CustomFieldInfo: String? = null,
    var EventDetails: String? = null,
){

    // Parses the custom field JSON; any failure (including a null result) yields an empty list
    fun getLisCustomField(value: String): ArrayList<CustomFieldRoomBookingEntity> {
        return try {
            // The anonymous subclass keeps the full generic type, which erasure would otherwise
            // drop, so the parser knows to build CustomFieldRoomBookingEntity elements.
            val type = object : TypeToken<ArrayList<CustomFieldRoomBookingEntity>>() {}.type
            // Only the outer ArrayList is checked at runtime; the element type is not.
            MISACommon.convertJsonToList(value, type) as ArrayList<CustomFieldRoomBookingEntity>
        } catch (e: Exception) {
            // The exception is reported, not rethrown, so callers cannot tell malformed JSON from
            // an empty array.
            MISACommon.handleException(e)
            ArrayList()
        }
    }

}
