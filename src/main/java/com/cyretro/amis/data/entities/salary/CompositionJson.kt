package com.cyretro.amis.data.entities.salary

class CompositionJson {
    var CompositionDescription: String? = null
    var CompositionNature: Int? = null
    var CompositionType: Int? = null
    /**
     * ConfigNumber is held here as a String, not as the ConfigNumber class.
     */
    var ConfigNumber: String? = null
    var Formula: String? = null
    var IsEdit: Boolean? = null
    var IsShowPaycheck: Boolean? = null
    var Quota: Double? = null
    var SalaryCompositionCode: String? = null
    var SalaryCompositionID: Int? = null
    var SalaryCompositionName: String? = null
    var SalaryCompositionName_EN: String? = null
    var SalaryDataType: Int? = null
    var TaxDeduction: Boolean? = null
    var Taxable: Boolean? = null
    /**
     * Value is typed Any?, so its runtime type must be checked before use.
     */
    var Value: Any? = null
    var ValueType: Int? = null
}
