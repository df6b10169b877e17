/*
 * Holds the fields of a timekeeping-update request as one mutable Gson model, with each property
 * mapped to the JSON key named in its SerializedName annotation. Every field except isEmployeeApp
 * is nullable and starts as null, so a caller sets only what it needs. With Gson's default
 * settings, null fields are left out of the serialized JSON. Notes carries a list of nested Note
 * objects.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import java.util.ArrayList

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, and
 * Gson uses it. Keys missing from parsed JSON therefore keep their defaults; for example,
 * isEmployeeApp stays true. Date has no annotation, so its JSON key is the property name Date
 * itself. IsProcess is typed Any?, so Gson writes whatever runtime value it holds and reads it
 * back as a generic JSON type such as a map, number or string.
 */
data class UpdateTimeKeeperInsertParam(
    @SerializedName("JobTitleID") var jobTitleID: Int? = null,
    @SerializedName("JobTitleName") var jobTitleName: String? = null,
    @SerializedName("ApplyDate") var applyDate: String?= null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("CheckInBreakTime") var checkInBreakTime: String? = null,
    @SerializedName("CheckInStartTime") var checkInStartTime: String? = null,
    @SerializedName("CheckOutBreakTime") var checkOutBreakTime: String?= null,
    @SerializedName("CheckOutEndTime") var checkOutEndTime: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("ExplanationDate") var explanationDate: String?= null,
    @SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("Reason") var reason: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("Time") var time: String?= null,
    @SerializedName("UpdateTimekeeperID") var updateTimekeeperID: Int? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("Notes") var notes: ArrayList<Note>? = null,
    @SerializedName("JobPositionID") var jobPositionID: Int? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("IsEmployeeApp") var isEmployeeApp: Boolean=true,
    @SerializedName("IsProcess") var isProcess: Any? = null,
    @SerializedName("Step") var step: Int? = null,
    @SerializedName("NextStep") var nextStep: Int? = null,
    var Date: String? = null,
    @SerializedName("ReasonCategoryID") var reasonCategoryID: Int? = null,
    @SerializedName("ReasonCategoryName") var reasonCategoryName: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null
)
