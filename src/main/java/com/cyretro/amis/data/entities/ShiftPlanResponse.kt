/*
 * Envelope whose Data array Gson fills with ShiftPlan records, or leaves null.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName
class ShiftPlanResponse {
    @SerializedName("Data") val data : ArrayList<ShiftPlan>? = null
}
