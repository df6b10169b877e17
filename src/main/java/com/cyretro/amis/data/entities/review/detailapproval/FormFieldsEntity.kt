package com.cyretro.amis.data.entities.review.detailapproval

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.SourceData
import com.cyretro.amis.screen.reviews.ireview.enum_.PersonReviewEnum

/**
 * Fields without SerializedName use their property names as JSON keys, so renaming them changes
 * the wire format.
 */
open class FormFieldsEntity(
    @SerializedName("Caption")
    var Caption: String? = null,
    @SerializedName("Columns")
    val Columns: ArrayList<Column>? = null,
    @SerializedName("GroupType")
    val GroupType: Int? = null,
    @SerializedName("RowIndex")
    val RowIndex: Int? = null,
    @SerializedName("TableName")
    var TableName: String? = null,
    @SerializedName("TypeControl")
    val TypeControl: Int? = null,
    @SerializedName("SourceData")
    var SourceData: List<SourceData>? = null,
    @SerializedName("Formula")
    val Formula: String? = null,
    @SerializedName("FieldName")
    val FieldName: String? = null,
    var DefautColumnName: String? = null,
    var DataSource: ArrayList<Column>? = null,
    var DataType: Int? = null,
    var EntityMasterCode: Int? = null,
    var EntityMasterName: String? = null,
    var Status: Int? = null,

    @Transient
    var isDropDown: Boolean = false,

    var ResultDatas: ArrayList<JsonObject>? = null,
    var Result: JsonObject? = null,
    var IsRequired: Boolean? = null,
    var personReviewEnum: PersonReviewEnum? = null,
    var isEdit: Boolean? = false,
    var DataReview: JsonObject? = null,
    var ID: String? = null,


    ) {


    /**
     * Gson skips transient fields, so this is never read from or written to JSON.
     */
    @Transient
    var ColumnOutsideTable: Column? = null

    /**
     * Also skipped by Gson, so a clone gets a new empty BlockValue instead of this one.
     */
    @Transient
    var targetOrCriterial: BlockValue = BlockValue()

    // Deep copy through a Gson round trip; transient fields are not carried over.
    fun clone(): FormFieldsEntity {
        val gson = Gson()
        // javaClass keeps the runtime subclass, so cloning a subclass returns that subclass.
        val copy = gson.fromJson(gson.toJson(this), this.javaClass)
        return copy
    }
}
