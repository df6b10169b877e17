package com.cyretro.amis.data.entities.contact

import com.google.gson.annotations.SerializedName

/** The colleague just contacted, put first among the recent contacts. */
class UpdateRecentContactParamEntity(
    @SerializedName("EmployeeID") var employeeID: String? = null
)
