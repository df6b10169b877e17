package com.cyretro.amis.data.entities.timekeepertype

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType

/**
 * One tile of the applications tab: the application type, its title and icon, the group it sorts
 * in, and the count of applications waiting for approval.
 */
class ListTimeKeepingTypeObject(
    @SerializedName("TimeKeepingID") var timeKeepingID: Int? = null,
    var title: String? = null,
    var icon: Int? = null,
    @SerializedName("CountRequest") var countRequest: Int? = null,
    @SerializedName("Group") var group: Int? = null
) {
    /** The KeyRequest of the waiting count that belongs to this tile: its type's sub-system code. */
    val keyRequest: String?
        get() = EnumTimeKeepingType.values().firstOrNull { it.type == timeKeepingID }?.subSystemCode
}
