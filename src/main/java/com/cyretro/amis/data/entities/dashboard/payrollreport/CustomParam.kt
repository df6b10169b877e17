/*
 * Holds a read-all flag and a unit id, nested as CustomParam in JobPositionReportParam.
 */
package com.cyretro.amis.data.entities.dashboard.payrollreport

import com.google.gson.annotations.SerializedName

class CustomParam(
    @SerializedName("IsReadAll") var isReadAll: Boolean? = null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null
)
