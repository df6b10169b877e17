/*
 * Holds one data-type setting as Gson reads and writes it from JSON. Fields with @SerializedName
 * take their JSON key from it, while the others are matched by their own property name, which is
 * why those keep capitalised names. Every field is nullable and defaults to null, so a key missing
 * from the JSON leaves its field null.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class DataTypeSetting(

    @SerializedName("IsNew") var isNew: Boolean? = null,

    /**
     * Thêm dòng
     */
    var IsAddLine: Any? = null,

    @SerializedName("AfterCommaReturn") var afterCommaReturn: Int? = null,

    /**
     * Kết quả trả về
     */
    @SerializedName("TypeReturn") var typeReturn: Int? = null,

    /**
     * Kiểu trình bày
     */
    @SerializedName("DisplayValueSelectType") var displayValueSelectType: Int? = null,

    var Document: String? = null,

    /**
     * Formular html
     */
    var FormularHtml: String? = null,

    /**
     * Formular text
     */
    var FormularText: String? = null,

    @SerializedName("ListStepID") var listStepID: ArrayList<String>? = null,

    var Formular: String? = null,


    @SerializedName("ListOption") var listOption: ArrayList<Option>? = null,

    @SerializedName("ListData") var listData: ArrayList<Any>? = null,

    /**
     * List giá trị khởi tạo
     */
    var ListOptionDefault: ArrayList<Any>? = null,

    @SerializedName("State") var state: Int? = null,

    var TypeSelect: Int? = null,

    @SerializedName("TypeBrief") var typeBrief: Int? = null,

    var InputCodes: ArrayList<String>? = null,

    var IsRequest: Boolean? = null,

    var IdOptionReturn: Int? = null,

    var DocumentPublicSignRequest: DocumentPublicSignRequest? = null,

    @SerializedName("OptionValueType") var optionValueType: OptionValueType? = null,

    @SerializedName("ValueDefault") var valueDefault: ValueDefault? = null,

    @Transient
    var typeProfile: Int? = null
)
