/*
 * Request body built around a remote punch. It carries the shift (WorkingShiftID, code, name,
 * start and end), the place (Latitude, Longitude, WorkLocation fields, IsGPSFixed), the network
 * (WifiName, MacAddresses, LinkSpeed), QR code data, face images and Documents as text. Gson
 * writes only the non-null fields by default, and GPSName, QRCodeDateTime and QRCodeName go out
 * under their field names because they have no SerializedName.
 */
package com.cyretro.amis.data.entities.timekeepremote

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

/**
 * FaceImages starts as an empty list rather than null, so it is written as [] when nothing is
 * added, and its entries may themselves be null; LinkSpeed is typed as a list of WifiSettings,
 * while MacAddresses is a list of strings.
 */
class TimeNowParam(
    @SerializedName("CustomParam") var customParam: String? = null,
    var GPSName: String? = null,
    @SerializedName("OrganizationUnitIDs") var organizationUnitIDs: Int? = null,
    @SerializedName("OrganizationUnitNames") var organizationUnitNames: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    var QRCodeDateTime: String? = null,
    var QRCodeName: String? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("EndWorkingShift") var endWorkingShift: String? = null,
    @SerializedName("FaceImages") var faceImages: ArrayList<String?>? = arrayListOf(),
    @SerializedName("IsManagerConfirmTimekeeping") var isManagerConfirmTimekeeping: Boolean? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("Latitude") var latitude: Double? = null,
    @SerializedName("LinkSpeed") var linkSpeed: List<WifiSettings>? = null,
    @SerializedName("Longitude") var longitude: Double? = null,
    @SerializedName("MacAddresses") var macAddresses: List<String>? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("StartWorkingShift") var startWorkingShift: String? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null,
    @SerializedName("WorkLocationCode") var workLocationCode: String? = null,
    @SerializedName("WorkLocationID") var workLocationID: Int? = null,
    @SerializedName("WorkLocationName") var workLocationName: String? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null,
    @SerializedName("WifiName") var wifiName: String? = null,
    @SerializedName("Documents") var documents: String? = null,
    @SerializedName("IsGPSFixed") var isGPSFixed: Boolean? = null
)
