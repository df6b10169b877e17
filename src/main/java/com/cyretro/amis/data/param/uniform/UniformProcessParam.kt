package com.cyretro.amis.data.param.uniform

import com.cyretro.amis.screen.main.applist.profile.welfare.param.PagingRequest
import com.google.gson.annotations.SerializedName

/**
 * The employee's uniform distributions, one page.
 */
class UniformProcessParam(
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("PagingRequest") var pagingRequest: PagingRequest? = null
)
