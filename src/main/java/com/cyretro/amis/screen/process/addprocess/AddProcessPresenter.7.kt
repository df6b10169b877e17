package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.extensions.toDateTime
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import java.util.ArrayList

/**
 * Presenter for the add-process form. It decides which form fields are visible from the display
 * conditions set up for another field.
 */
class AddProcessPresenter : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {

    /**
     * Shows or hides the fields of [listFormLayout] that depend on [inputConfig], according to the
     * display condition in [displayFieldSettingEntity], then hands the list to [consumer].
     */
    override fun processConditionHide(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (list: ArrayList<InputConfig>) -> Unit
    ) {
        // Any exception thrown below goes to handleException, and then the consumer is not called.
        // This includes number parsing and JSON conversion.
        try {
            // Kiểm tra danh sách option có dữ liệu hay không
            if (inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                // Kiểm tra inputValue null hay không
                if (inputConfig?.inputValue == null) return
                inputConfig?.inputValue?.let { inputValue ->
                    // Case số người
                    if (inputConfig.dataType == EDataTypeProcess.Employee.value) {
                        // listData is turned into JSON and parsed back into a typed
                        // ProcessEmployee list. A null listData gives an empty list, which returns
                        // early on the next line.
                        var listEmployee = ArrayList<ProcessEmployee>()
                        listEmployee = inputValue.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<ProcessEmployee>(it, object : TypeToken<java.util.ArrayList<ProcessEmployee>>() {}.type)
                        } ?: ArrayList()
                        if (listEmployee.isEmpty()) return
                        // Counts the setting entries whose userID is among the selected employees.
                        // Duplicate entries in the setting are counted once each.
                        var countChooseDataSetting = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { processEmployee ->
                            if (listEmployee?.firstOrNull { it.userID == processEmployee.userID } != null) {
                                countChooseDataSetting++
                            }
                        }
                        // The same counting and show/hide pattern repeats for every list-based
                        // data type below. A null operator falls into the else branch.
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // Fields are hidden only when every setting entry matched and the
                                // setting has as many entries as were selected. Setting [A,B] with
                                // selection [A,B] gives count 2 with both sizes 2, so isShow is
                                // false. Selection [A,B,C] gives count 2 but size 3, so isShow is
                                // true.
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || displayFieldSettingEntity.value?.listData?.size != listEmployee.size) {
                                    // Only the first form field with a matching inputCode is
                                    // changed. Codes that match no form field are skipped.
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            "contains" -> {
                                // Fields are hidden when every setting entry appears in the
                                // selection, whatever else is selected. Setting [A,B] with
                                // selection [A,B,C] gives count 2 and size 2, so isShow is false.
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            else -> {
                                // This is the reverse of "contains": fields are shown only when
                                // every setting entry was matched. If the setting listData is
                                // null, count 0 never equals null, so fields are hidden.
                                if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                }
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.ApplicationScope.value) { // Case Phạm vi
                        // Scope holds a single ID. A missing ID returns without calling the
                        // consumer.
                        if (inputConfig.inputValue?.ID == null) return
                        var countChooseDataSetting = 0
                        // Counts the setting entries equal to the one chosen ID. The count equals
                        // the setting size only when every entry has that ID, or when the setting
                        // list is empty (0 == 0).
                        displayFieldSettingEntity?.value?.listData?.forEach { processRangeScope ->
                            if (inputValue.ID == processRangeScope.ID) {
                                countChooseDataSetting++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            "contains" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            else -> {
                                if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                }
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.EmployeeType.value ||
                        inputConfig.dataType == EDataTypeProcess.LineDepartment.value
                    ) { // Case Loại nhân viên và Dây chuyền bộ phận
                        // Employee type and line department use the same single-ID rule as
                        // application scope above.
                        if (inputConfig.inputValue?.ID == null) return
                        var countChooseDataSetting = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { processRangeScope ->
                            if (inputValue.ID == processRangeScope.ID) {
                                countChooseDataSetting++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            "contains" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            else -> {
                                if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                }
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.Organization.value) { // Case Đơn vị thuộc
                        // Organizations are matched on organizationUnitID, using the same counting
                        // rules as employees.
                        var listEmployee = ArrayList<OrganizationEntity>()
                        listEmployee = inputValue.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<OrganizationEntity>(it, object : TypeToken<java.util.ArrayList<OrganizationEntity>>() {}.type)
                        } ?: ArrayList()
                        if (listEmployee.isEmpty()) return
                        var countChooseDataSetting = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { processEmployee ->
                            if (listEmployee?.firstOrNull { it.organizationUnitID == processEmployee.organizationUnitID } != null) {
                                countChooseDataSetting++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || displayFieldSettingEntity.value?.listData?.size != listEmployee.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            "contains" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            else -> {
                                if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                }
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.ApplicationUnit.value) { // Case Đơn vị phạm vi
                        // Application unit reuses the organization matching on organizationUnitID.
                        var listEmployee = ArrayList<OrganizationEntity>()
                        listEmployee = inputValue.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<OrganizationEntity>(it, object : TypeToken<java.util.ArrayList<OrganizationEntity>>() {}.type)
                        } ?: ArrayList()
                        if (listEmployee.isEmpty()) return
                        var countChooseDataSetting = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { processEmployee ->
                            if (listEmployee?.firstOrNull { it.organizationUnitID == processEmployee.organizationUnitID } != null) {
                                countChooseDataSetting++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || displayFieldSettingEntity.value?.listData?.size != listEmployee.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            "contains" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            else -> {
                                if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                }
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.JobPosition.value) { // Case Chức danh
                        // Job positions are matched on jobPositionID.
                        var listEmployee = ArrayList<JobPositionEntity>()
                        listEmployee = inputValue.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<JobPositionEntity>(it, object : TypeToken<ArrayList<JobPositionEntity>>() {}.type)
                        } ?: ArrayList()
                        if (listEmployee.isEmpty()) return
                        var countChooseDataSetting = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { processEmployee ->
                            if (listEmployee?.firstOrNull { it.jobPositionID == processEmployee.jobPositionID } != null) {
                                countChooseDataSetting++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || displayFieldSettingEntity.value?.listData?.size != listEmployee.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            "contains" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            else -> {
                                if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                }
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.Date.value || inputConfig.dataType == EDataTypeProcess.DateTime.value) { // Case Ngày tháng
                        // Date and DateTime values are both parsed with the day-only pattern
                        // dd/MM/yyyy. A null fromValue or toValue is turned into the text "null"
                        // before parsing.
                        val valueInput = inputValue.valueInput.toString().toDate("dd/MM/yyyy")
                        val fromValueDataSetting = displayFieldSettingEntity?.value?.fromValue.toString().toDate("dd/MM/yyyy")
                        val toValueDataSetting = displayFieldSettingEntity?.value?.toValue.toString().toDate("dd/MM/yyyy")
                        // Each operator passes a boolean to changeShowLayout. "=" and "contains"
                        // pass true when the chosen date differs from fromValue, and "<>" passes
                        // true when they are equal.
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting != valueInput)
                            }
                            "contains" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting != valueInput)
                            }
                            "<>" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting == valueInput)
                            }
                            ">" -> {
                                // A date that cannot be read compares as time 0L. ">" and ">="
                                // pass the same expression, so both are true when fromValue is on
                                // or after the input.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (fromValueDataSetting?.toDateTime()?.time ?: 0L) >= (valueInput?.toDateTime()?.time ?: 0L)
                                )
                            }
                            ">=" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (fromValueDataSetting?.toDateTime()?.time ?: 0L) >= (valueInput?.toDateTime()?.time ?: 0L)
                                )
                            }
                            "<" -> {
                                // "<" and "<=" both pass true when fromValue is on or before the
                                // input.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (fromValueDataSetting?.toDateTime()?.time ?: 0L) <= (valueInput?.toDateTime()?.time ?: 0L)
                                )
                            }
                            "<=" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (fromValueDataSetting?.toDateTime()?.time ?: 0L) <= (valueInput?.toDateTime()?.time ?: 0L)
                                )
                            }
                            else -> {
                                // Any other operator is treated as a range. It passes false only
                                // when the input lies strictly after toValue and strictly before
                                // fromValue. With toValue 01/01/2024, fromValue 31/01/2024 and
                                // input 15/01/2024 it passes false. Input 01/01/2024 sits on the
                                // bound, so it passes true.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    !((valueInput?.toDateTime()?.time ?: 0L) > (toValueDataSetting?.toDateTime()?.time ?: 0L) && (valueInput?.toDateTime()?.time ?: 0L) < (fromValueDataSetting?.toDateTime()?.time ?: 0L))
                                )
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.Number.value ||
                        inputConfig.dataType == EDataTypeProcess.Year.value ||
                        inputConfig.dataType == EDataTypeProcess.Decimal.value
                    ) { // Case Số nguyên, Năm, Số thập phân
                        val valueInput = inputValue.valueInput.toString().toDouble()
                        val fromValueDataSetting = displayFieldSettingEntity?.value?.fromValue.toString().toDouble()
                        val toValueDataSetting = displayFieldSettingEntity?.value?.toValue.toString().toDouble()
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // Year and integer inputs are compared as doubles, so 5 and 5.0
                                // count as equal.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting != valueInput)
                            }
                            "contains" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting != valueInput)
                            }
                            "<>" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting == valueInput)
                            }
                            ">" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting >= valueInput)
                            }
                            ">=" -> {
                                // This is true only when fromValue is strictly greater than the
                                // input. With fromValue 5 and input 5 it passes false, while ">"
                                // above passes true for the same numbers.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    fromValueDataSetting >= valueInput && fromValueDataSetting != valueInput
                                )
                            }
                            "<" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting <= valueInput)
                            }
                            "<=" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting <= valueInput)
                            }
                            else -> {
                                // The range rule matches the date case: false only when toValue <
                                // input < fromValue. With toValue 1, fromValue 10 and input 4 it
                                // passes false.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    !(valueInput > toValueDataSetting && valueInput < fromValueDataSetting)
                                )
                            }
                        }
                    }
                }
            } else {
                // Counts pairs of a checked option and a setting entry with the same optionID. A
                // checked option listed twice in the setting adds 2.
                var countChooseDataSetting = 0
                val listOptionChose = inputConfig?.dataTypeSetting?.listOption?.filter {
                    it -> it.isChecked
                }
                listOptionChose?.forEach { optionItem ->
                    displayFieldSettingEntity?.value?.listData?.forEach { it ->
                        if (optionItem.optionID == it.optionID) {
                            countChooseDataSetting++
                        }
                    }
                }
                when (displayFieldSettingEntity?.operator) {
                    "=" -> {
                        // Fields are shown unless every setting entry matched a checked option and
                        // the setting has at least as many entries as there are checked options.
                        // Setting {X,Y} with X and Y checked gives count 2, so fields are hidden.
                        // Checking Z as well makes 2 < 3, so fields are shown.
                        if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size ||
                            (displayFieldSettingEntity.value?.listData?.size ?: 0) < (inputConfig?.dataTypeSetting?.listOption?.count { option -> option.isChecked == true } ?: 0)
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    true
                            }
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    false
                            }
                        }
                    }
                    "contains" -> {
                        // Fields are hidden when every setting entry is among the checked options
                        // and at least one option is checked. With nothing checked, fields are
                        // shown.
                        if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size ||
                            (inputConfig?.dataTypeSetting?.listOption?.count { option -> option.isChecked == true }
                                ?: 0) < 1
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    true
                            }
                        } else {
                            displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    false
                            }
                        }
                    }
                    else -> {
                        // This branch uses && where the others use ||. Fields are hidden only when
                        // some setting entry is unmatched and at least one option is checked. With
                        // nothing checked, fields are always shown.
                        if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size &&
                            (inputConfig?.dataTypeSetting?.listOption?.count { option -> option.isChecked == true }
                                ?: 0) >= 1
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    false
                            }
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    true
                            }
                        }
                    }
                }
            }
            // The list is changed in place through isShow, and the same instance is passed on. A
            // null listFormLayout means the consumer is never called.
            listFormLayout?.let {
                consumer(listFormLayout)
            }
        } catch (e: Exception) {
            // Errors are reported here and not rethrown. The caller sees only that the consumer
            // was not called.
            MISACommon.handleException(e)
        }
    }
}
