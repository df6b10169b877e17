/*
 * Gson-mapped record that pairs a title and time with one working shift's ID, code, name and start
 * and end times, plus a nested list of DetailKipEntity rows.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName
/**
 * Every field defaults to null, so each read needs a null check.
 */
data class KipEntity(
    @SerializedName("Title") var title: String? = null,
    @SerializedName("Time") var time: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("ListKipDetail") var listKipDetail: ArrayList<DetailKipEntity>? = null
)
