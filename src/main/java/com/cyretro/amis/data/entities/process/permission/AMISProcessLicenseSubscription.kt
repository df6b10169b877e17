package com.cyretro.amis.data.entities.process.permission

/**
 * Fields typed Any? can hold any value, so callers must check the runtime type before using them.
 */
data class AMISProcessLicenseSubscription(

    var Type: Int? = null,

    var Body: Any? = null,

    var DayTrial: Any? = null,

    var Title: String? = null,

    var TextButton: String? = null,

    var LinkButton: String? = null,

    var ButtonType: Any? = null,

    var Invalid: Any? = null,

    var RawData: RawDataLicense? = null
)
