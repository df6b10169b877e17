package com.cyretro.amis.data.entities.timekeepremote

/**
 * Every field is nullable, so a null flag stays distinct from false.
 */
data class QRConditionResponse (
    var Permission : Boolean? = null,
    var ExpiredDate : Boolean? = null,
    var IsStatic : Boolean? = null,
    var QrSetting : QRSetting? = null,
    var IsNotQrCode : Boolean? = null
)
