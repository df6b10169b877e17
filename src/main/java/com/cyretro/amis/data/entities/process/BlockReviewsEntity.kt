/*
 * Extends a form field with three review lists, nested form fields and a raw JSON target object.
 * The first seven constructor arguments go straight to FormFieldsEntity. The remaining five become
 * mutable properties, all nullable and null by default.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.ResultReview
import com.cyretro.amis.data.entities.review.addreview.SourceData
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity

class BlockReviewsEntity(
    Name: String? = null,
    Columns: ArrayList<Column>? = null,
    SortOrder: Int? = null,
    Width: Int? = null,
    Label: String? = null,
    Type: Int? = null,
    SourceData: MutableList<SourceData>? = null,
    iReviewList: MutableList<ResultReview>? = null,
    colleagueReviewList: MutableList<ResultReview>? = null,
    managerReviewList: MutableList<ResultReview>? = null,
    formFields: ArrayList<FormFieldsEntity>? = null,
    targetObject: JsonObject? = null,
) : FormFieldsEntity(
    Name,
    Columns,
    SortOrder,
    Width,
    Label,
    Type,
    SourceData
) {
    /**
     * These three review lists have no SerializedName, so under Gson's default naming they use
     * their property names as keys.
     */
    var iReviewList: MutableList<ResultReview>? = iReviewList
    var colleagueReviewList: MutableList<ResultReview>? = colleagueReviewList
    var managerReviewList: MutableList<ResultReview>? = managerReviewList
    /**
     * Read and written under the key FormFields, the same key ConcludeReviewsEntity uses for its
     * form field list.
     */
    @SerializedName("FormFields") var formFields: ArrayList<FormFieldsEntity>? = formFields
    /**
     * Kept as an untyped JsonObject, so its contents are not checked when parsed.
     */
    var targetObject: JsonObject? = targetObject
}
