/*
 * Holds a group's self-service status code and a list of extra mobile field strings.
 */
package com.cyretro.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

class CustomConfig(
    @SerializedName("SelfService_Status") var selfService_Status: Int? = null,
    @SerializedName("ExtraMobileFields") var extraMobileFields: ArrayList<String>? = null
)
