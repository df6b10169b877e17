package com.cyretro.amis.data.entities.process.triggersendmail

/**
 * Both fields are required. ListDataMail is a mutable ArrayList, so entries can be added after
 * construction.
 */
data class TriggerSendMailModel(
    val IsTriggerSendMail: Boolean,
    val ListDataMail: ArrayList<DataMail>

)
