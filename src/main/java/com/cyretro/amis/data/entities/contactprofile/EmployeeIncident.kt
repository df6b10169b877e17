package com.cyretro.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * A disciplinary incident on a colleague's HR profile.
 */
class EmployeeIncident(
    @SerializedName("IncidentName") var incidentName: String? = null,
    @SerializedName("IncidentDate") var incidentDate: String? = null,
    @SerializedName("IncidentTypeName") var incidentTypeName: String? = null,
    @SerializedName("IncidentPlace") var incidentPlace: String? = null,
    @SerializedName("IncidentReasonName") var incidentReasonName: String? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("ResolutionMethodName") var resolutionMethodName: String? = null,
    @SerializedName("CompensationValue") var compensationValue: Double? = null
)
