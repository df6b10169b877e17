/*
 * Holds a review conclusion: form fields, result rows, result and review data as raw JSON, plus a
 * field name. It implements java.io.Serializable. formFields starts as an empty list, not null.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import java.io.Serializable

data class ConcludeReviewsEntity(
    @SerializedName("FormFields") var formFields: ArrayList<FormFieldsEntity>? = ArrayList(),
    @SerializedName("ResultDatas") var resultDatas: ArrayList<JsonObject>? = null,
    @SerializedName("Result") var result: JsonObject? = null,
    @SerializedName("DataReview") var dataReview: JsonObject? = null,
    @SerializedName("FieldName") var fieldName: String? = null,
    @Transient
    var concludeSelect: Any? = null,
    @Transient
    var concludeIDSelect: Any? = null,
    @Transient
    var concludeContent: Any? = null,
    @Transient
    var isEdit: Boolean? = null,
) : Serializable
