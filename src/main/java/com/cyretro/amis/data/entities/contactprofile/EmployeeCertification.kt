package com.cyretro.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * A certificate on a colleague's HR profile.
 */
class EmployeeCertification(
    @SerializedName("CertificateName") var certificateName: String? = null,
    @SerializedName("StartDate") var startDate: String? = null,
    @SerializedName("CertificateTypeName") var certificateTypeName: String? = null,
    @SerializedName("LevelName") var levelName: String? = null,
    @SerializedName("CertificateLevelName") var certificateLevelName: String? = null,
    @SerializedName("IssuedPlace") var issuedPlace: String? = null,
    @SerializedName("ExpirationDate") var expirationDate: String? = null
)
