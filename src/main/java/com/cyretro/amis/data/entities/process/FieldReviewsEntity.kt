/*
 * Builds a FormFieldsEntity from capitalized argument names, passing each one on to the parent
 * parameter that holds the same value.
 */
package com.cyretro.amis.data.entities.process

import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.SourceData
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity

/**
 * Every argument defaults to null, so an instance can be built with none of them. DataType, Status
 * and SourceData go to the parent's lower-case dataType, status and sourceData.
 */
class FieldReviewsEntity(

    DefautColumnName: String? = null,
    DataSource: ArrayList<Column>? = null,
    DataType: Int? = null,
    EntityMasterCode: Int? = null,
    EntityMasterName: String? = null,
    Status: Int? = null,
    SourceData: ArrayList<SourceData>? = null

) : FormFieldsEntity(
    DefautColumnName = DefautColumnName,
    DataSource = DataSource,
    dataType = DataType,
    EntityMasterCode = EntityMasterCode,
    EntityMasterName = EntityMasterName,
    status = Status,
    sourceData = SourceData
)
