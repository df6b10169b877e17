package com.cyretro.amis.data.entities.contactprofile

import com.google.gson.annotations.SerializedName

/**
 * A relative on a colleague's HR profile.
 */
class EmployeeRelationship(
    @SerializedName("RelationshipName") var relationshipName: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("Birthday") var birthday: String? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("Career") var career: String? = null,
    @SerializedName("WorkingPlace") var workingPlace: String? = null
)
