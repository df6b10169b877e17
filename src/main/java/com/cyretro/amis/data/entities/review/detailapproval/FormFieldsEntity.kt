/*
 * Describes one review form field that Gson maps from JSON, keeping raw JSON objects for its
 * results and review data. Transient properties hold state Gson skips, and clone copies everything
 * else by serializing and reparsing.
 */
package com.cyretro.amis.data.entities.review.detailapproval

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.SourceData
import com.cyretro.amis.screen.reviews.ireview.enum_.PersonReviewEnum

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor that Gson uses, keeping
 * defaults for absent keys. Unannotated properties such as ID use their own names as keys.
 */
open class FormFieldsEntity(
    @SerializedName("Caption")
    var caption: String? = null,
    @SerializedName("Columns")
    val columns: ArrayList<Column>? = null,
    @SerializedName("GroupType")
    val groupType: Int? = null,
    @SerializedName("RowIndex")
    val RowIndex: Int? = null,
    @SerializedName("TableName")
    var tableName: String? = null,
    @SerializedName("TypeControl")
    val typeControl: Int? = null,
    @SerializedName("SourceData")
    var sourceData: List<SourceData>? = null,
    @SerializedName("Formula")
    val formula: String? = null,
    @SerializedName("FieldName")
    val fieldName: String? = null,
    var DefautColumnName: String? = null,
    var DataSource: ArrayList<Column>? = null,
    @SerializedName("DataType") var dataType: Int? = null,
    var EntityMasterCode: Int? = null,
    var EntityMasterName: String? = null,
    @SerializedName("Status") var status: Int? = null,

    @Transient
    var isDropDown: Boolean = false,

    @SerializedName("ResultDatas") var resultDatas: ArrayList<JsonObject>? = null,
    @SerializedName("Result") var result: JsonObject? = null,
    @SerializedName("IsRequired") var isRequired: Boolean? = null,
    var personReviewEnum: PersonReviewEnum? = null,
    var isEdit: Boolean? = false,
    @SerializedName("DataReview") var dataReview: JsonObject? = null,
    var ID: String? = null,


    ) {


    /**
     * Transient overrides the serialized name, so Gson never writes or reads this field.
     */
    @Transient
    @SerializedName("ColumnOutsideTable") var columnOutsideTable: Column? = null

    @Transient
    var targetOrCriterial: BlockValue = BlockValue()

    // Deep copy through a Gson round trip; transient fields are not carried over.
    fun clone(): FormFieldsEntity {
        val gson = Gson()
        // this.javaClass rebuilds a subclass as its runtime type, and transient fields come back
        // at their defaults, for example a new BlockValue.
        return gson.fromJson(gson.toJson(this), this.javaClass)
    }
}
