/*
 * Describes one room: its id, name and area, an approval code, first and last booking times,
 * device, scheduler and approver lists, people in charge, location detail and allowed quantity.
 */
package com.cyretro.amis.data.entities.roombooking

import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.google.gson.annotations.SerializedName

/**
 * Only listResponsibilityPerson is a typed list; the device, scheduler and approver lists and
 * quantityAllow arrive as strings. ID and isSelected have no SerializedName, so Gson uses those
 * names as keys.
 */
class Room(
    var ID: Int? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("ApplyApprove") var applyApprove: Int? = null,
    @SerializedName("AreaID") var areaID: Int? = null,
    @SerializedName("AreaName") var areaName: String? = null,
    @SerializedName("FirstBookingTime") var firstBookingTime: String? = null,
    @SerializedName("IsFavorite") var isFavorite: Boolean = false,
    var isSelected: Boolean = false,
    @SerializedName("LastBookingTime") var lastBookingTime: String? = null,
    @SerializedName("ListDeviceData") var listDeviceData: String? = null,
    @SerializedName("ListResponsibilityPerson") var listResponsibilityPerson: ArrayList<ResponsibilityPerson>? = null,
    @SerializedName("ListScheduler") var listScheduler: String? = null,
    @SerializedName("ListUserApprove") var listUserApprove: String? = null,
    @SerializedName("Locationdetail") var locationdetail: String? = null,
    @SerializedName("QuantityAllow") var quantityAllow: String? = null
)
