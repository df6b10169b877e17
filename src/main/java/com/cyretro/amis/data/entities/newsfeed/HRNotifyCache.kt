/*
 * Pairs an employee id with an HR notification id, stored as JSON.
 */
package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName

class HRNotifyCache(
    @SerializedName("EmployeeID") var employeeID: String? = null,
    @SerializedName("HrNotifyID") var hrNotifyID: String? = null
)
