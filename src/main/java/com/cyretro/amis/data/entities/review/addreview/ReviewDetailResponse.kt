/*
 * Same JSON shape as ReviewDetail, except each ResultDatas entry stays a Gson JsonObject tree,
 * keeping its JSON value types instead of converting them into plain map values.
 */
package com.cyretro.amis.data.entities.review.addreview

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import java.util.ArrayList

data class ReviewDetailResponse(
    @SerializedName("Employee") var employee: EmployeeReviewsEntity? = null,
    @SerializedName("ResultDatas") var resultDatas: ArrayList<JsonObject>? = null,
    @SerializedName("FormFields") var formFields: ArrayList<FormFieldsEntity>? = null
)
