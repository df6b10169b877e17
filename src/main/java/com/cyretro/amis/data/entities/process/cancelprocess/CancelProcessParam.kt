/*
 * Builds the JSON body Gson sends for one field change: the object name and record (RefID), the
 * field name and its data type, the new value as a FieldNameAndValue, plus input values and
 * untyped action data.
 */
package com.cyretro.amis.data.entities.process.cancelprocess

import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.google.gson.annotations.SerializedName

class CancelProcessParam(
    @SerializedName("InputValue") var inputValue: InputValue? = null,
    @SerializedName("ListActionData") var listActionData: Any? = null,
    @SerializedName("DataType") var dataType: Int? = null,
    @SerializedName("FieldName") var fieldName: String? = null,
    @SerializedName("NewValue") var newValue: FieldNameAndValue? = null,
    @SerializedName("ObjectName") var objectName: String? = null,
    @SerializedName("RefID") var refID: Int? = null
)
