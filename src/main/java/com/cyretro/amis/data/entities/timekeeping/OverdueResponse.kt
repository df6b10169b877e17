/*
 * Response that sets expiry and validity results (FullNameExpired, IsAllExpired, IsAllValid,
 * ValidIDs, ListValid) beside leave, break and overtime figures, a Rounding text and a paged list.
 */
package com.cyretro.amis.data.entities.timekeeping

import com.google.gson.annotations.SerializedName

/**
 * ListValid has no SerializedName, so Gson matches it by field name; the listValid getter needs
 * its JvmName because both getters would otherwise compile to getListValid.
 */
class OverdueResponse(
    @SerializedName("FullNameExpired") var fullNameExpired: String? = null,
    @SerializedName("IsAllExpired") var isAllExpired: Boolean? = null,
    @SerializedName("IsAllValid") var isAllValid: Boolean? = null,
    var ListValid: Any? = null,
    @SerializedName("BreakHour") var breakHour: Double? = null,
    @SerializedName("HasBreak") var hasBreak: Any? = null,
    @SerializedName("LeaveDay") var leaveDay: Double? = null,
    @SerializedName("NumberOfHourLeave") var numberOfHourLeave: Double? = null,
    @SerializedName("OverTimeID") var overTimeID: Int? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Rounding") var rounding: String? = null,
    @SerializedName("Total") var total: Int? = null,
    @SerializedName("ValidIDs") var validIDs: ArrayList<Any>? = null
) {
    /** ListValid as the approval lists read it. */
    @get:JvmName("getListValidValue") val listValid: Any? get() = ListValid
}
