package com.cyretro.amis.data.entities.process.addprocess.param

import com.cyretro.amis.data.entities.process.addprocess.DataTypeSetting
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.SettingColumn
import kotlin.jvm.Transient

/**
 * Every property defaults to null, so the JVM gets a no-argument constructor. WidthLocal's field
 * is marked transient and skipped by serializers that honor it, yet still counts in equals and
 * hashCode.
 */
data class Header(
    var Caption: String?=null,
    var OptionID: String?=null,
    var OptionInputName: String?=null,
    var FormatColumn: String?=null,
    var ControlType: Int?=null,
    var IdOptionReturn: Int?=null,
    var Data: ArrayList<Option>?=null,

    var DataType: String?=null,
    var SettingColumn: SettingColumn?=null,
    var DataTypeSetting: DataTypeSetting?=null,
    var Editing: Boolean?=null,
    var Editting: Boolean?=null,
    var FieldName: String?=null,
    var Id: String?=null,
    var IsRequired: Boolean?=null,
    var IsVisible: Boolean?=null,
    var IsRecentData: Boolean?=null,
    var Selected: Boolean?=null,
    var IsSumColumns: Boolean?=null,
    var TypeColumn: Int?=null,
    var SortOrder: Int?=null,
    var MinWidth: Int?=null,
    var Width: Int?=null,
    @Transient var WidthLocal: Int?=null
)
