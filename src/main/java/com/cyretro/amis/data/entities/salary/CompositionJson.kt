/*
 * Gson-mapped salary composition with nature, type, formula, quota, value and display flags, all
 * nullable so absent JSON keys stay null.
 */
package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName
class CompositionJson {
    @SerializedName("CompositionDescription") var compositionDescription: String? = null
    @SerializedName("CompositionNature") var compositionNature: Int? = null
    @SerializedName("CompositionType") var compositionType: Int? = null
    /**
     * Typed as a raw String, not as a ConfigNumber object.
     */
    @SerializedName("ConfigNumber") var configNumber: String? = null
    @SerializedName("Formula") var formula: String? = null
    @SerializedName("IsEdit") var isEdit: Boolean? = null
    @SerializedName("IsShowPaycheck") var isShowPaycheck: Boolean? = null
    @SerializedName("Quota") var quota: Double? = null
    var SalaryCompositionCode: String? = null
    @SerializedName("SalaryCompositionID") var salaryCompositionID: Int? = null
    @SerializedName("SalaryCompositionName") var salaryCompositionName: String? = null
    @SerializedName("SalaryCompositionName_EN") var salaryCompositionName_EN: String? = null
    var SalaryDataType: Int? = null
    var TaxDeduction: Boolean? = null
    var Taxable: Boolean? = null
    /**
     * Gson fills an Any field by JSON token kind, so numbers arrive as Double and objects as maps.
     */
    @SerializedName("Value") var value: Any? = null
    @SerializedName("ValueType") var valueType: Int? = null
    @SerializedName("DisplayOrder") var displayOrder: Int? = null
}
