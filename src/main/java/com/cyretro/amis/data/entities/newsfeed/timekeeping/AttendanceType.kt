package com.cyretro.amis.data.entities.newsfeed.timekeeping

import com.google.gson.annotations.SerializedName

class AttendanceType(
    @SerializedName("AttendanceTypeName") var attendanceTypeName: String? = null,
    @SerializedName("AttendanceTypeName_EN") var attendanceTypeName_EN: String? = null,
    @SerializedName("DictionaryKey") var dictionaryKey: Int? = null,
    @SerializedName("IsSystem") var isSystem: Boolean? = null,
    @SerializedName("AttendanceTypeID") var attendanceTypeID: Int? = null,
    var isSelected: Boolean? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("SalaryRate") var salaryRate: Double? = null
) {
    // One rate: a type rebuilt from a sent request sets salaryRate, and the form copies achievedRate onto the request.
    val achievedRate: Double? get() = salaryRate
}
