package com.cyretro.amis.data.entities.timekeepremote

/**
 * Ways a remote punch can be checked instead of the timekeeping machine.
 */
enum class ReplaceTimekeepingIdEnum(val value: Int) {
    Gps(1),
    Wifi(2),
    QrCode(3),
    FaceId(4)
}
