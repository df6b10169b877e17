/*
 * Holds a license subscription notice: type, body, title, button details and raw license data,
 * filled from JSON.
 */
package com.cyretro.amis.data.entities.process.permission

import com.google.gson.annotations.SerializedName
data class AMISProcessLicenseSubscription(

    @SerializedName("Type") var type: Int? = null,

    @SerializedName("Body") var body: Any? = null,

    var DayTrial: Any? = null,

    @SerializedName("Title") var title: String? = null,

    var TextButton: String? = null,

    var LinkButton: String? = null,

    var ButtonType: Any? = null,

    var Invalid: Any? = null,

    @SerializedName("RawData") var rawData: RawDataLicense? = null
)
