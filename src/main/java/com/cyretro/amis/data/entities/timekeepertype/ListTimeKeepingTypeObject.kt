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
    /**
     * The KeyRequest of the waiting count that belongs to this tile. The counts number overtime 4
     * and mission allowance 3 (as the overview's approval list reads them); the other kinds keep
     * their type number.
     */
    val keyRequest: Int?
        get() = when (timeKeepingID) {
            EnumTimeKeepingType.REGISTER_OVER_TIME.type -> 4
            EnumTimeKeepingType.MISSION_ALLOWANCE.type -> 3
            else -> timeKeepingID
        }
}
