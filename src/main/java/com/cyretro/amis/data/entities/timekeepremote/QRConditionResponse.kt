/*
 * Holds a Gson-mapped QR condition result; unannotated fields use their own names as JSON keys,
 * and absent keys leave fields null.
 */
package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName
data class QRConditionResponse (
    @SerializedName("Permission") var permission : Boolean? = null,
    var ExpiredDate : Boolean? = null,
    var IsStatic : Boolean? = null,
    var QrSetting : QRSetting? = null,
    var IsNotQrCode : Boolean? = null
)
