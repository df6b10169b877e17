/*
 * Request body that identifies one SalaryDetail record by its SalaryDetailID, sent as ValueKey,
 * together with the field values to set.
 */
package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

/**
 * ModelName and FieldKey have no SerializedName, so Gson writes them under these exact property
 * names.
 */
data class PaySlipConFirmParam(
    var ModelName: String? = "SalaryDetail",
    var FieldKey: String? = "SalaryDetailID",
    @SerializedName("ValueKey") var salaryDetailID: Int? = null,
    @SerializedName("FieldNameAndValue") var fieldNameAndValue: FieldNameAndValue? = null
)
