/*
 * Holds the parameters for an approval detail, each mapped by Gson to a capitalized JSON key;
 * every field defaults to null.
 */
package com.cyretro.amis.data.entities.review.param

import com.google.gson.annotations.SerializedName
data class ParamDetailApproval(
    @SerializedName("EmployeeID") var employeeID: Int? = null,
    @SerializedName("ReviewPeriodID") var reviewPeriodID: Int? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("DictionaryKey") var dictionaryKey: Int? = null
)
