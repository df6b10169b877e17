package com.cyretro.amis.data.entities.roombooking.setting

/**
 * Option types of the room booking settings of a tenant.
 */
enum class ETenantSetting(val value: Int) {
    EventDurationDefault(1),
    AllowCheckIn(2),
    AllowCheckOut(3),
    RequireInputRoomStatusWhenCheckOut(4)
}
