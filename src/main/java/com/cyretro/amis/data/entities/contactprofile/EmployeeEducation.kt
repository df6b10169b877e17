package com.cyretro.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * A course of education on a colleague's HR profile.
 */
class EmployeeEducation(
    @SerializedName("EducationPlaceName") var educationPlaceName: String? = null,
    @SerializedName("FromYear") var fromYear: String? = null,
    @SerializedName("ToYear") var toYear: String? = null,
    @SerializedName("LevelName") var levelName: String? = null,
    @SerializedName("EducationFacultyName") var educationFacultyName: String? = null,
    @SerializedName("EducationMajorName") var educationMajorName: String? = null,
    @SerializedName("EducationDegreeName") var educationDegreeName: String? = null,
    @SerializedName("AwardedDate") var awardedDate: String? = null
)
