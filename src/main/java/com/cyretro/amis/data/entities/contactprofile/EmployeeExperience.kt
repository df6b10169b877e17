package com.cyretro.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * Earlier work on a colleague's HR profile.
 */
class EmployeeExperience(
    @SerializedName("CompanyName") var companyName: String? = null,
    @SerializedName("JobPosition") var jobPosition: String? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("Salary") var salary: Double? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("Note") var note: String? = null
)
