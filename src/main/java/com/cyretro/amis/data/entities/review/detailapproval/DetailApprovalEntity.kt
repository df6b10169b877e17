/*
 * Gson response for an approval detail: the reviewed employee, form field definitions and raw
 * result rows.
 */
package com.cyretro.amis.data.entities.review.detailapproval

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity

data class DetailApprovalEntity(
    @SerializedName("Employee") val employee: EmployeeReviewsEntity? = null,
    @SerializedName("FormFields") val formFields: ArrayList<FormFieldsEntity>? = null,
    @SerializedName("ResultDatas") val resultDatas:ArrayList<JsonObject>? = null
)
