package com.cyretro.amis.data.entities.review.addreview

import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import java.util.ArrayList
import java.util.HashMap

/**
 * Mirrors ReviewDetailResponse, but ResultDatas rows are string-keyed maps rather than JsonObject.
 */
data class ReviewDetail(
    var Employee: EmployeeReviewsEntity? = null,
    var ResultDatas: ArrayList<HashMap<String, Any>>? = null,
    var FormFields: ArrayList<FormFieldsEntity>? = null
)
