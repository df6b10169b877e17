/*
 * Holds a self-service status code for one field, named by its group code and field name.
 */
package com.cyretro.amis.data.entities.profile

import com.google.gson.annotations.SerializedName

class SelfServiceData(
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("GroupConfigCode") var groupConfigCode: String? = null,
    @SerializedName("FieldName") var fieldName: String? = null
)
