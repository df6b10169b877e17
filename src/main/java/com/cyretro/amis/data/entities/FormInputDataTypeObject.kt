/*
 * Gson model that groups shift plan data, two FormInputDataExecution lists (config inputs and
 * filled-in inputs) and an input type number. It also holds model, option, category-name and
 * title-setting strings, and every field defaults to null.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

class FormInputDataTypeObject(
    @SerializedName("Data") var data: ArrayList<ShiftPlan>? = null,
    @SerializedName("FormInputDataConfigInput") var formInputDataConfigInput: ArrayList<FormInputDataExecution>? = null,
    @SerializedName("FormInputDataExecution") var formInputDataExecution: ArrayList<FormInputDataExecution>? = null,
    @SerializedName("InputType") var inputType: Int? = null,
    @SerializedName("Model") var model: String? = null,
    @SerializedName("OptionID") var optionID: String? = null,
    @SerializedName("RequestCategoryName") var requestCategoryName: String? = null,
    @SerializedName("TitleSetting") var titleSetting: String? = null
)
