/*
 * Holds three nullable integer counts (a date-time value, a receive number and a termination
 * number), which Gson reads from capitalized JSON keys.
 */
package com.cyretro.amis.screen.main.dashboard.humanreport.vary

import com.google.gson.annotations.SerializedName
data class HumanResourceVaryObject(@SerializedName("DateTimeValue") var dateTimeValue: Int? = null,
                                   @SerializedName("ReceiveNumber") var receiveNumber: Int? = null,
                                   @SerializedName("TerminationNumber") var terminationNumber: Int? = null)
