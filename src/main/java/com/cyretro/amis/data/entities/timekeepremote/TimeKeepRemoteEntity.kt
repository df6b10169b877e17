/*
 * One remote punch record with the employee, shift, place and approval attached to it, mapped to
 * JSON by Gson. The place comes as Latitude and Longitude together with the name of the GPS point,
 * QR code or Wifi used, and ListDocuments holds the attached DocumentRemote files. Fields such as
 * OverTimeID, LateInEarlyOutID, MissionAllowanceID and ChangeShiftID hold the IDs of other
 * records.
 */
package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

/**
 * IsProcess is typed Any, so Gson fills it with whatever JSON type arrives, such as a Double for a
 * number or a String for text.
 */
class TimeKeepRemoteEntity(
    var GPSName: String? = null,
    var QRCodeName: String? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("Attendance") var attendance: Boolean? = null,
    @SerializedName("ChangeShiftID") var changeShiftID: Int? = null,
    @SerializedName("CheckTime") var checkTime: String? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("EmployeeName") var employeeName: String? = null,
    @SerializedName("IsProcess") var isProcess: Any? = null,
    var isSelected: Boolean? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("LateInEarlyOutID") var lateInEarlyOutID: Int? = null,
    @SerializedName("Latitude") var latitude: Double? = null,
    @SerializedName("ListDocuments") var listDocuments: ArrayList<DocumentRemote>? = null,
    @SerializedName("Longitude") var longitude: Double? = null,
    @SerializedName("MissionAllowanceID") var missionAllowanceID: Int? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("OverTimeID") var overTimeID: Int? = null,
    @SerializedName("RecordID") var recordID: Int? = null,
    @SerializedName("SortByDescending") var sortByDescending: String? = null,
    @SerializedName("StateEnum") var stateEnum: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("StatusEnum") var statusEnum: String? = null,
    @SerializedName("TimekeepingRemoteID") var timekeepingRemoteID: Int? = null,
    @SerializedName("UpdateTimekeeperID") var updateTimekeeperID: Int? = null,
    @SerializedName("WifiName") var wifiName: String? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null
) {
    // Starts false and is set in code; without SerializedName, Gson would still match a key named
    // isTypeOfMe.
    var isTypeOfMe: Boolean = false
    // Declared in the body rather than the constructor, so only Gson or an assignment sets it.
    @SerializedName("FullName") var fullName: String? = null
}
