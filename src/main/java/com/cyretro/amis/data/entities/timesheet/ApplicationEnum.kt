/*
 * Lists the application types. Each one is tied to a fixed rule-key string, which getValue
 * returns.
 */
package com.cyretro.amis.data.entities.timesheet

/**
 * JvmName renames the generated getter to valueField so that it does not clash on the JVM with the
 * explicit getValue below.
 */
enum class ApplicationEnum(@get:JvmName("valueField") val value: String) {
    Attendance("ApplicationRules_ApplicationUsed_Attendance_Check"),
    LateInEarlyOut("ApplicationRules_ApplicationUsed_LateInEarlyOut_Check"),
    OverTime("ApplicationRules_ApplicationUsed_OverTime_Check"),
    MissionAllowance("ApplicationRules_ApplicationUsed_MissionAllowance_Check"),
    UpdateTimeKeeper("ApplicationRules_ApplicationUsed_UpdateTimekeeper_Check"),
    ChangeShift("ApplicationRules_ApplicationUsed_ChangeShift_Check");

    fun getValue(): String {
        return this.value
    }
}
