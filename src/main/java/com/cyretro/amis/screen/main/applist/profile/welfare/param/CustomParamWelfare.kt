/*
 * Request body for an employee's welfare list: the employee ID and which page to load.
 */
package com.cyretro.amis.screen.main.applist.profile.welfare.param

import com.google.gson.annotations.SerializedName

class CustomParamWelfare(
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("PagingRequest") var pagingRequest: PagingRequest? = null
)
