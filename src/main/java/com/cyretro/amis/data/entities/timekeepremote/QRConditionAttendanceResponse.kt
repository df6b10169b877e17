/*
 * Holds a Gson-mapped QR attendance result: three outcome flags plus the attendance record, which
 * is read from the JSON key "Data".
 */
package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.timeattendancemanager.TimeAttendanceRemoteEntity

data class QRConditionAttendanceResponse(
    var IsNotQrCode : Boolean? = null,
    var IsNotEmployee : Boolean? = null,
    val IsNotPermission: Boolean,
    @SerializedName("Data") var data : TimeAttendanceRemoteEntity
)
