/*
 * Pairs a flag for triggering mail sending with the list of DataMail entries.
 */
package com.cyretro.amis.data.entities.process.triggersendmail

import com.google.gson.annotations.SerializedName
data class TriggerSendMailModel(
    @SerializedName("IsTriggerSendMail") val isTriggerSendMail: Boolean,
    val ListDataMail: ArrayList<DataMail>

)
