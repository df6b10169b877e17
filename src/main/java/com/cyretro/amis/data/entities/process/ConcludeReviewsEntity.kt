package com.cyretro.amis.data.entities.process

import com.google.gson.JsonObject
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import java.io.Serializable

data class ConcludeReviewsEntity(
    var FormFields: ArrayList<FormFieldsEntity>? = ArrayList(),
    var ResultDatas: ArrayList<JsonObject>? = null,
    var Result: JsonObject? = null,
    var DataReview: JsonObject? = null,
    var FieldName: String? = null,
    @Transient
    var concludeSelect: Any? = null,
    @Transient
    var concludeIDSelect: Any? = null,
    @Transient
    var concludeContent: Any? = null,
    @Transient
    var isEdit: Boolean? = null,
) : Serializable
