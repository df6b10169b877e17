/*
 * Carries a review's employee, result rows and form fields under the same keys as
 * ReviewDetailResponse, but each result row becomes a HashMap with loosely typed values.
 */
package com.cyretro.amis.data.entities.review.addreview

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import java.util.ArrayList
import java.util.HashMap

data class ReviewDetail(
    @SerializedName("Employee") var employee: EmployeeReviewsEntity? = null,
    @SerializedName("ResultDatas") var resultDatas: ArrayList<HashMap<String, Any>>? = null,
    @SerializedName("FormFields") var formFields: ArrayList<FormFieldsEntity>? = null
)
