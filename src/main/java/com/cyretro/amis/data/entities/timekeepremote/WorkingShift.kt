/*
 * Shift setting for remote timekeeping: shift times as text, the approver (ID, name, position and
 * unit), and the rules a remote punch must meet. The IsRequireGPS, IsRequireWifi, IsRequireQrCode,
 * IsRequireFaceIdentifi and IsRequireAttachment flags go with the GPSSettings, WifiSettings and
 * QRCodeSettings lists that describe the allowed places and networks. BlockFakeGPS and IsGPSFixed
 * are more GPS flags, and the IsWorkingShift, IsChecking and IsCheckOutWorkingShift flags describe
 * the shift's current check state.
 */
package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

/**
 * IsGPSFixed, QRCodeSettings and GPSSettings have no SerializedName, so Gson matches them by field
 * name; the property GPSSettings may share its name with the class because Kotlin keeps types and
 * properties apart. Every flag is a nullable Boolean, so a missing key gives null rather than
 * false, and each reader must choose its own default.
 */
class WorkingShift(
    var IsGPSFixed: Boolean? = null,
    var QRCodeSettings: ArrayList<QRSetting>? = null,
    var GPSSettings: ArrayList<GPSSettings>? = null,
    @SerializedName("ReplaceTimekeeping") var replaceTimekeeping: Boolean? = null,
    @SerializedName("ReplaceTimekeepingData") var replaceTimekeepingData: ReplaceTimekeepingData? = null,
    @SerializedName("ApprovalJobPosition") var approvalJobPosition: String? = null,
    @SerializedName("ApprovalName") var approvalName: String? = null,
    @SerializedName("ApprovalOrganizationUnit") var approvalOrganizationUnit: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("BlockFakeGPS") var blockFakeGPS: Boolean? = null,
    @SerializedName("CountBreakChecking") var countBreakChecking: Int? = null,
    @SerializedName("EndTime") var endTime: String? = null,
    @SerializedName("EndWorkingShift") var endWorkingShift: String? = null,
    @SerializedName("IsBreakWorkingShift") var isBreakWorkingShift: Boolean? = null,
    @SerializedName("IsCheckOutWorkingShift") var isCheckOutWorkingShift: Boolean? = null,
    @SerializedName("IsChecking") var isChecking: Boolean? = null,
    @SerializedName("IsManagerConfirmTimekeeping") var isManagerConfirmTimekeeping: Boolean? = null,
    @SerializedName("IsRequireAttachment") var isRequireAttachment: Boolean? = null,
    @SerializedName("IsRequireFaceIdentifi") var isRequireFaceIdentifi: Boolean? = null,
    @SerializedName("IsRequireGPS") var isRequireGPS: Boolean? = null,
    @SerializedName("IsRequireQrCode") var isRequireQrCode: Boolean? = null,
    @SerializedName("IsRequireWifi") var isRequireWifi: Boolean? = null,
    @SerializedName("IsSettingCheckOutWorkingShift") var isSettingCheckOutWorkingShift: Boolean? = null,
    @SerializedName("IsTimekeepingRemote") var isTimekeepingRemote: Boolean? = null,
    @SerializedName("IsWorkingShift") var isWorkingShift: Boolean? = null,
    @SerializedName("StartNextWorkingShift") var startNextWorkingShift: String? = null,
    @SerializedName("StartTime") var startTime: String? = null,
    @SerializedName("StartWorkingShift") var startWorkingShift: String? = null,
    @SerializedName("TimeKeepingApplicationType") var timeKeepingApplicationType: Int? = null,
    @SerializedName("WifiSettings") var wifiSettings: ArrayList<WifiSettings>? = null,
    @SerializedName("WorkingShiftCode") var workingShiftCode: String? = null,
    @SerializedName("WorkingShiftID") var workingShiftID: Int? = null,
    @SerializedName("WorkingShiftName") var workingShiftName: String? = null
)
