/*
 * Carries the scanned QR content, which Gson serializes under the JSON key "QrData".
 */
package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName
data class QRConditionParam(
    @SerializedName("QrData") var qrData: String? = null
)
