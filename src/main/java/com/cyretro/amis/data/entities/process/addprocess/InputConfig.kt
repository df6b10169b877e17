package com.cyretro.amis.data.entities.process.addprocess

import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import java.util.ArrayList

data class InputConfig(
    var Guide: String? = null,

    var CheckBox: Boolean? = null,

    @Transient
    var IsShow: Boolean? = null,

    var ControlName: String? = null,

    var DataType: Int? = null,

    var TypeFormular: Int? = null,

    var DataTypeSetting: DataTypeSetting? = null,

    var Document: String? = null,

    var InputCode: String? = null,

    var InputConfigName: String? = null,

    var InputName: String? = null,

    var IsAllowChange: Boolean? = null,

    var IsEditable: Boolean? = null,

    var IsRequired: Any? = null,

    var IsShowDescription: Any? = null,

    var IsDisplay: Boolean? = null,

    var IsSystem: Any? = null,

    var ProcessStepID: String? = null,

    var SortOrder: Int? = null,

    var State: Int? = null,

    var Value: String? = null,

    var InputValue: InputValue? = null,

    var IsShowValueDefault: Boolean? = null,

    var IsRecentData: Boolean? = null,

    var Attachments: ArrayList<FileModel>? = null,

    var SettingConnect: SettingConnect? = null,

    var OrganizationList: ArrayList<OrganizationEntity>? = null,

    var IsViewQuota: Boolean? = null,

    @Transient
    var listMember: ArrayList<ProcessEmployee>? = null,

    @Transient
    var data: DataLayoutAddProcessEntity? = null,

    @Transient
    var position: Int? = null,

    @Transient
    var SortOrderLocal: Int? = null,

    @Transient
    var InputValueLocal: InputValue? = null,

    @Transient
    var SettingColumn: SettingColumn? = null,

    @Transient
    var IsUpDateProfile: Boolean? = null,

    @Transient
    var IsDeadLine: Boolean? = null,

    @Transient
    var GuideLocal: String? = null,

    @Transient
    var IsErrorValidate: Boolean? = null,

    @Transient
    var IsRequireProfile: Boolean? = null
)
