/*
 * One registered shift span: FromDate and ToDate bound the days, and FromTime and ToTime bound the
 * hours, all kept as the text the JSON sends; AcceptRegister stays an Int.
 */
package com.cyretro.amis.data.entities.shift

import com.google.gson.annotations.SerializedName

class RegisterShift(
    @SerializedName("AcceptRegister") var acceptRegister: Int? = null,
    @SerializedName("FromDate") var fromDate: String? = null,
    @SerializedName("FromTime") var fromTime: String? = null,
    @SerializedName("RecordID") var recordID: Int? = null,
    @SerializedName("RegisterShiftID") var registerShiftID: Int? = null,
    @SerializedName("ToDate") var toDate: String? = null,
    @SerializedName("ToTime") var toTime: String? = null
)
