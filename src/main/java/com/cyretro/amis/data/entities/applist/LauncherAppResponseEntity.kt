/*
 * Reads the launcher's answer: a list of application codes plus the same user and module fields
 * that UserInfoLoginContactApp holds.
 */
package com.cyretro.amis.data.entities.applist

import com.cyretro.amis.data.entities.timekeepremote.CustomData
import com.google.gson.annotations.SerializedName

/**
 * PageData elements are typed Any, so Gson gives back its generic maps, lists, strings, doubles or
 * booleans rather than entities.
 */
class LauncherAppResponseEntity(
    @SerializedName("Applications") val applications: ArrayList<LauncherApplication>? = null,
    @SerializedName("ConnectAppCode") var connectAppCode: String? = null,
    @SerializedName("CustomData") var customData: CustomData? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("EmployeeCode") var employeeCode: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Permissions") var permissions: String? = null,
    @SerializedName("TotalUniform") var totalUniform: String? = null,
    @SerializedName("TotalWelfare") var totalWelfare: String? = null
)

/**
 * Only ApplicationCode is read from each element of Applications.
 */
class LauncherApplication(@SerializedName("ApplicationCode") var applicationCode: String? = null)
