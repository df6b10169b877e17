/*
 * A QR code setting whose fields go by their own names in JSON.
 */
package com.cyretro.amis.data.entities.timekeepremote

class QRSetting(
    var QRCodeName: String? = null,
    var QRCodeDateTime: String? = null,
    var OrganizationUnitNames: String? = null,
    var OrganizationUnitIDs: Int? = null
)
