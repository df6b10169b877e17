/*
 * Wraps one nested settings record with two flags and two counts.
 */
package com.cyretro.amis.data.entities.timeattendancemanager

import com.google.gson.annotations.SerializedName
/**
 * Every property is nullable and defaults to null, so any JSON key that is missing leaves null.
 */
data class SettingTimekeepingManagerResponse(
    @SerializedName("IsManageEmployee") var isManageEmployee: Boolean? = null,
    @SerializedName("IsQrCode") var isQrCode: Boolean? = null,
    @SerializedName("Data") var data: SettingTimekeepingManager? = null,
    var CountEmployeeWorkingShift: Any? = null,
    var CountEmployeeTimeKeeping: Any? = null

)
