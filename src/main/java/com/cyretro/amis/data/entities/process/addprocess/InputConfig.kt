/*
 * Describes one input field of a process step, together with its settings, its value and its
 * attachments, as a Gson-mapped data class. Gson reads and writes the non-transient properties
 * under their @SerializedName keys, or under the property name where no annotation is given. The
 * @Transient properties hold screen-side state such as the member list, layout data, position and
 * validation flags, and Gson leaves them out of the JSON in both directions.
 */
package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import java.util.ArrayList

/**
 * Every property is nullable and defaults to null, so a key that is missing from the JSON stays
 * null and callers must null-check each field. IsRequired, IsShowDescription and IsSystem are
 * typed Any?, so Gson stores whatever JSON type arrives for them: a boolean stays Boolean, a
 * number becomes Double, and text becomes String. Code that reads these three must check the
 * runtime type first.
 */
data class InputConfig(
    @SerializedName("Guide") var guide: String? = null,

    @SerializedName("CheckBox") var checkBox: Boolean? = null,

    @Transient
    @SerializedName("IsShow") var isShow: Boolean? = null,

    var ControlName: String? = null,

    @SerializedName("DataType") var dataType: Int? = null,

    var TypeFormular: Int? = null,

    @SerializedName("DataTypeSetting") var dataTypeSetting: DataTypeSetting? = null,

    var Document: String? = null,

    @SerializedName("InputCode") var inputCode: String? = null,

    @SerializedName("InputConfigName") var inputConfigName: String? = null,

    @SerializedName("InputName") var inputName: String? = null,

    @SerializedName("IsAllowChange") var isAllowChange: Boolean? = null,

    @SerializedName("IsEditable") var isEditable: Boolean? = null,

    @SerializedName("IsRequired") var isRequired: Any? = null,

    var IsShowDescription: Any? = null,

    @SerializedName("IsDisplay") var isDisplay: Boolean? = null,

    var IsSystem: Any? = null,

    @SerializedName("ProcessStepID") var processStepID: String? = null,

    @SerializedName("SortOrder") var sortOrder: Int? = null,

    @SerializedName("State") var state: Int? = null,

    @SerializedName("Value") var value: String? = null,

    @SerializedName("InputValue") var inputValue: InputValue? = null,

    @SerializedName("IsShowValueDefault") var isShowValueDefault: Boolean? = null,

    @SerializedName("IsRecentData") var isRecentData: Boolean? = null,

    @SerializedName("Attachments") var attachments: ArrayList<FileModel>? = null,

    @SerializedName("SettingConnect") var settingConnect: SettingConnect? = null,

    var OrganizationList: ArrayList<OrganizationEntity>? = null,

    var IsViewQuota: Boolean? = null,

    @Transient
    var listMember: ArrayList<ProcessEmployee>? = null,

    @Transient
    var data: DataLayoutAddProcessEntity? = null,

    @Transient
    var position: Int? = null,

    @Transient
    @SerializedName("SortOrderLocal") var sortOrderLocal: Int? = null,

    @Transient
    @SerializedName("InputValueLocal") var inputValueLocal: InputValue? = null,

    @Transient
    var SettingColumn: SettingColumn? = null,

    @Transient
    @SerializedName("IsUpDateProfile") var isUpDateProfile: Boolean? = null,

    @Transient
    @SerializedName("IsDeadLine") var isDeadLine: Boolean? = null,

    @Transient
    var GuideLocal: String? = null,

    @Transient
    @SerializedName("IsErrorValidate") var isErrorValidate: Boolean? = null,

    @Transient
    @SerializedName("IsRequireProfile") var isRequireProfile: Boolean? = null
)
