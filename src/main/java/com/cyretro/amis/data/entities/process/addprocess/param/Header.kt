/*
 * Holds one header entry of a process form as parsed by Gson: its caption, option source and list,
 * control and data type settings, required, visible, selected and recent-data flags, sort order
 * and widths, with annotated properties bound to the capitalized JSON keys named in them.
 */
package com.cyretro.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.DataTypeSetting
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.SettingColumn
import kotlin.jvm.Transient

/**
 * Every parameter defaults to null, so Kotlin emits a no-argument constructor that Gson can call,
 * and absent JSON keys stay null. WidthLocal is a transient field, which Gson skips by default on
 * both read and write.
 */
data class Header(
    @SerializedName("Caption") var caption: String?=null,
    @SerializedName("OptionID") var optionID: String?=null,
    var OptionInputName: String?=null,
    @SerializedName("FormatColumn") var formatColumn: String?=null,
    var ControlType: Int?=null,
    var IdOptionReturn: Int?=null,
    @SerializedName("Data") var data: ArrayList<Option>?=null,

    @SerializedName("DataType") var dataType: String?=null,
    var SettingColumn: SettingColumn?=null,
    @SerializedName("DataTypeSetting") var dataTypeSetting: DataTypeSetting?=null,
    var Editing: Boolean?=null,
    var Editting: Boolean?=null,
    @SerializedName("FieldName") var fieldName: String?=null,
    @SerializedName("Id") var id: String?=null,
    @SerializedName("IsRequired") var isRequired: Boolean?=null,
    @SerializedName("IsVisible") var isVisible: Boolean?=null,
    @SerializedName("IsRecentData") var isRecentData: Boolean?=null,
    @SerializedName("Selected") var selected: Boolean?=null,
    var IsSumColumns: Boolean?=null,
    @SerializedName("TypeColumn") var typeColumn: Int?=null,
    @SerializedName("SortOrder") var sortOrder: Int?=null,
    var MinWidth: Int?=null,
    @SerializedName("Width") var width: Int?=null,
    @Transient var WidthLocal: Int?=null
)
