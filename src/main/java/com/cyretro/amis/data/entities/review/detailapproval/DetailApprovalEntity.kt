package com.cyretro.amis.data.entities.review.detailapproval

import com.google.gson.JsonObject
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity

/**
 * ResultDatas holds raw JsonObject rows, so their keys aren't checked at compile time.
 */
data class DetailApprovalEntity(
    val Employee: EmployeeReviewsEntity? = null,
    val FormFields: ArrayList<FormFieldsEntity>? = null,
    val ResultDatas:ArrayList<JsonObject>? = null
)
