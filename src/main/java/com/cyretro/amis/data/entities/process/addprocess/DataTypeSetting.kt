package com.cyretro.amis.data.entities.process.addprocess

import java.util.ArrayList

/**
 * Every property is nullable and defaults to null, so an instance can carry any subset of settings
 * and readers must handle null. typeProfile's backing field is transient, so Java serialization
 * leaves it out.
 */
data class DataTypeSetting(

    var IsNew: Boolean? = null,

    /**
     * Thêm dòng
     */
    var IsAddLine: Any? = null,

    var AfterCommaReturn: Int? = null,

    /**
     * Kết quả trả về
     */
    var TypeReturn: Int? = null,

    /**
     * Kiểu trình bày
     */
    var DisplayValueSelectType: Int? = null,

    var Document: String? = null,

    /**
     * Formular html
     */
    var FormularHtml: String? = null,

    /**
     * Formular text
     */
    var FormularText: String? = null,

    var ListStepID: ArrayList<String>? = null,

    var Formular: String? = null,


    var ListOption: ArrayList<Option>? = null,

    var ListData: ArrayList<Any>? = null,

    /**
     * List giá trị khởi tạo
     */
    var ListOptionDefault: ArrayList<Any>? = null,

    var State: Int? = null,

    var TypeSelect: Int? = null,

    var TypeBrief: Int? = null,

    var InputCodes: ArrayList<String>? = null,

    var IsRequest: Boolean? = null,

    var IdOptionReturn: Int? = null,

    var DocumentPublicSignRequest: DocumentPublicSignRequest? = null,

    var OptionValueType: OptionValueType? = null,

    var ValueDefault: ValueDefault? = null,

    @Transient
    var typeProfile: Int? = null
)
