package com.cyretro.amis.data.entities.timeattendancemanager

/**
 * Every field defaults to null, so check Data and both flags before reading them.
 */
data class SettingTimekeepingManagerResponse(
    var IsManageEmployee: Boolean? = null,
    var IsQrCode: Boolean? = null,
    var Data: SettingTimekeepingManager? = null,
    var CountEmployeeWorkingShift: Any? = null,
    var CountEmployeeTimeKeeping: Any? = null

)
