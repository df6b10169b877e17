package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.data.entities.process.addprocess.ValueDataAny
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.extensions.toDateTime
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import java.util.ArrayList

/**
 * Presenter for the process detail screen. It applies display conditions by switching isShow on
 * items of the form layout.
 */
class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView,BaseModel>(), IProcessDetailContact.IProcessDetailPresenter {
    /**
     * Checks one source input against one display condition and sets isShow on every layout item
     * whose inputCode appears in listFieldDisplay. Items are changed in place. Only the
     * multi-option path calls consumer.
     */
    override fun processConditionHide(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        try {
            //- Trường hợp Điều kiện trường chọn nhiều
            if(!inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty()){
                val listOption = inputConfig?.dataTypeSetting?.listOption?.filter {
                    it.isChecked
                }
                //- filter ra danh sách phần tử trong option của control được setting
                var countMatch = 0
                // Counts every checked option and condition value pair with the same optionID. A
                // value repeated in listData is counted once per repeat. Example: checked A,B with
                // listData [A,B] gives countMatch 2.
                listOption?.let { listOptionChecked ->
                    listOptionChecked.forEach { option ->
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            // A listData element that is not a ValueDataAny throws here, before
                            // any isShow changes. The catch at the end then ends the call without
                            // reaching consumer.
                            if (option.optionID == (it as ValueDataAny).optionID) countMatch++
                        }
                    }
                }
                if(displayFieldSettingEntity?.operator == "="){
                    // "=" hides only when every condition value is checked and the condition has
                    // at least as many values as there are checked options. Example: checked A,B,C
                    // with condition [A,B] gives countMatch 2, which equals size 2, but 2 < 3, so
                    // the targets are shown.
                    if (displayFieldSettingEntity.value?.listData != null && countMatch == displayFieldSettingEntity.value?.listData?.size
                            && (displayFieldSettingEntity.value?.listData?.size ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked } ?: 0)
                    ){
                        // Only the first layout item with a matching inputCode is changed. Codes
                        // with no layout item are skipped.
                        displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                            listFormLayout?.firstOrNull { section ->
                                section.inputCode == item.inputCode
                            }?.let {
                                it.isShow = false
                            }
                        }
                    }else{
                        displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                            listFormLayout?.firstOrNull { section ->
                                section.inputCode == item.inputCode
                            }?.let {
                                it.isShow = true
                            }
                        }
                    }
                }else if(displayFieldSettingEntity?.operator == "contains"){
                    // "contains" hides when every condition value is among the checked options and
                    // at least one option is checked. Example: checked A,B,C with condition [A,B]
                    // is hidden.
                    if (displayFieldSettingEntity.value?.listData != null && countMatch == displayFieldSettingEntity.value?.listData?.size
                            && (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked } ?: 0) >= 1
                    ){
                        displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                            listFormLayout?.firstOrNull { section ->
                                section.inputCode == item.inputCode
                            }?.let {
                                it.isShow = false
                            }
                        }
                    }else{
                        displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                            listFormLayout?.firstOrNull { section ->
                                section.inputCode == item.inputCode
                            }?.let {
                                it.isShow = true
                            }
                        }
                    }
                }else{
                    // Any other operator, including a null entity, hides when not all condition
                    // values matched and at least one option is checked. An empty listData gives
                    // countMatch 0 == size 0, which counts as all matched.
                    if (!(displayFieldSettingEntity != null && displayFieldSettingEntity.value?.listData != null && countMatch == displayFieldSettingEntity.value?.listData?.size)
                            && (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked } ?: 0) >= 1
                    ){
                        displayFieldSettingEntity?.listFieldDisplay?.forEach { item ->
                            listFormLayout?.firstOrNull { section ->
                                section.inputCode == item.inputCode
                            }?.let {
                                it.isShow = false
                            }
                        }
                    }else{
                        displayFieldSettingEntity?.listFieldDisplay?.forEach { item ->
                            listFormLayout?.firstOrNull { section ->
                                section.inputCode == item.inputCode
                            }?.let {
                                it.isShow = true
                            }
                        }
                    }
                }
                // Called only when listFormLayout is non-null. The dataType branches below return
                // without calling it.
                listFormLayout?.let {
                    consumer(it)
                }
            }else{
                // Without an input value or its listData nothing changes. Date and number inputs
                // also stop here when listData is null.
                if (inputConfig == null || inputConfig.inputValue == null)
                    return
                if (inputConfig.inputValue?.listData == null)
                    return
                when (inputConfig.dataType) {
                    EDataTypeProcess.Employee.value -> {
                        val listEmployee = ArrayList<ProcessEmployee>()
                        // listData is turned into a typed list by way of JSON. A null conversion
                        // gives an empty list, which returns at the next check.
                        inputConfig.inputValue?.listData?.toJson()?.let {
                            listEmployee.addAll(
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                ) ?: ArrayList()
                            )
                        }
                        if(listEmployee.isNullOrEmpty())
                            return
                        // Number of condition values whose userID matches any selected employee.
                        // Each condition value counts at most once.
                        val countMatch: Int = displayFieldSettingEntity?.value?.listData?.count {
                            listEmployee.any { section ->
                                section.userID == (it as ValueDataAny).userID
                            }
                        } ?: 0
                        // A null entity has a null operator and goes to else, where the safe calls
                        // make it a no-op.
                        when(displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        // "=" hides when every condition value is selected and
                                        // both lists have the same size. Example: U1,U2 against
                                        // condition [U1,U2] is hidden. U1,U2,U3 against the same
                                        // condition is shown.
                                        it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listEmployee.size)
                                    }
                                }
                            }
                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        // "contains" hides when every condition value is among the
                                        // selected employees.
                                        it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size && listEmployee.size >=1)
                                    }
                                }
                            }
                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        // listEmployee is non-empty here, so only the match test
                                        // decides.
                                        it.isShow = countMatch == displayFieldSettingEntity.value?.listData?.size || listEmployee.size <1
                                    }
                                }
                            }
                        }
                    }
                    // Organization and application unit inputs share one rule, matched by
                    // organizationUnitID.
                    EDataTypeProcess.Organization.value, EDataTypeProcess.ApplicationUnit.value -> {
                        val listOrganization = ArrayList<OrganizationEntity>()
                        inputConfig.inputValue?.listData?.toJson()?.let {
                            listOrganization.addAll(
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                ) ?: ArrayList()
                            )
                        }
                        if(listOrganization.isNullOrEmpty())
                            return
                        val countMatch: Int = displayFieldSettingEntity?.value?.listData?.count {
                            listOrganization.any { section ->
                                section.organizationUnitID == (it as ValueDataAny).organizationUnitID
                            }
                        } ?: 0
                        when(displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listOrganization.size)
                                    }
                                }
                            }
                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size && listOrganization.size >=1)
                                    }
                                }
                            }
                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        // listOrganization is non-empty here, so only the match
                                        // test decides.
                                        it.isShow = countMatch == displayFieldSettingEntity.value?.listData?.size || listOrganization.size <1
                                    }
                                }
                            }
                        }
                    }
                    // Same rule as for employees, matched by jobPositionID.
                    EDataTypeProcess.JobPosition.value -> {//Chức vụ
                        val listData =  ArrayList<JobPositionEntity>()
                        inputConfig.inputValue?.listData?.toJson()?.let {
                            listData.addAll(
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                ) ?: ArrayList()
                            )
                        }
                        if(listData.isNullOrEmpty())
                            return
                        val countMatch: Int = displayFieldSettingEntity?.value?.listData?.count {
                            listData.any { section ->
                                section.jobPositionID == (it as ValueDataAny).jobPositionID
                            }
                        } ?: 0
                        when(displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listData.size)
                                    }
                                }
                            }
                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size && listData.size >=1)
                                    }
                                }
                            }
                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        it.isShow = (countMatch == displayFieldSettingEntity.value?.listData?.size || listData.size <1)
                                    }
                                }
                            }
                        }
                    }
                    EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value -> {
                        // Both sides go through the same toDate pattern, so "=", "contains" and
                        // "<>" compare the formatted strings.
                        val dateSource: String = inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")//value của control để so sánh
                        val dateFrom: String = displayFieldSettingEntity?.value?.fromValue.toString().toDate("dd/MM/yyyy")//giá trị bắt đầu
                        val dateTo: String = displayFieldSettingEntity?.value?.toValue.toString().toDate("dd/MM/yyyy")//giá trị kết thúc
                        when(displayFieldSettingEntity?.operator){
                            "=" -> {//Nếu operator là "=" (bằng) thì gọi changeShowLayout để show ẩn control bị tác động
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, dateFrom != dateSource)
                            }
                            "contains" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, dateFrom != dateSource)
                            }
                            "<>" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, dateFrom == dateSource)
                            }
                            ">" -> {
                                // A value that toDateTime cannot read becomes 0L and sorts before
                                // every real date. Elvis binds tighter than >=, so each side is
                                // resolved before the comparison. The flag is true unless the
                                // source is after the from date.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, dateFrom.toDateTime()?.time?:0L >= dateSource.toDateTime()?.time?:0L)
                            }
                            ">=" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, (dateFrom.toDateTime()?.time?:0L >= dateSource.toDateTime()?.time?:0L) || dateFrom.toDateTime()?.time?:0L == (dateSource.toDateTime()?.time?:0L))
                            }
                            "<" -> {
                                // The flag is true unless the source is before the from date.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, dateFrom.toDateTime()?.time?:0L <= dateSource.toDateTime()?.time?:0L)
                            }
                            "<=" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, (dateFrom.toDateTime()?.time?:0L < dateSource.toDateTime()?.time?:0L) || dateFrom.toDateTime()?.time?:0L == (dateSource.toDateTime()?.time?:0L))
                            }
                            else -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, !((dateSource.toDateTime()?.time?:0L > dateTo.toDateTime()?.time?:0L) && (dateSource.toDateTime()?.time?:0L < dateFrom.toDateTime()?.time?:0L)))
                            }
                        }
                    }
                    EDataTypeProcess.Number.value, EDataTypeProcess.Year.value, EDataTypeProcess.Decimal.value -> {
                        val valueSource = inputConfig.inputValue?.valueInput.toString().toDouble() //value của control để so sánh
                        val fromValue = displayFieldSettingEntity?.value?.fromValue.toString().toDouble()//giá trị bắt đầu
                        val toValue = displayFieldSettingEntity?.value?.toValue.toString().toDouble()//giá trị kết thúc
                        when(displayFieldSettingEntity?.operator) {
                            "=" -> {//Nếu operator là "=" (bằng) thì gọi changeShowLayout để show ẩn control bị tác động
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValue != valueSource)
                            }
                            "contains" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValue != valueSource)
                            }
                            "<>" -> {//Khác
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValue == valueSource)
                            }
                            ">" -> {//Lớn hơn
                                // The flag is true unless valueSource is greater than fromValue.
                                // Example: from 5 with source 7 gives false, and source 5 gives
                                // true.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValue >= valueSource)
                            }
                            ">=" -> {//Lớn hơn hoặc bằng
                                // The flag is true only when fromValue > valueSource. Example:
                                // from 5 with source 5 gives false.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, !((fromValue < valueSource ) || fromValue == (valueSource)))
                            }
                            "<" -> {//Nhỏ hơn
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValue <= valueSource)
                            }
                            "<=" -> {//Nhỏ hơn hoặc bằng
                                // The flag is true when fromValue <= valueSource. Example: from 5
                                // with source 5 gives true.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, (fromValue < valueSource ) || fromValue == (valueSource))
                            }
                            else -> {//Nằm giữa
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, !((valueSource > toValue) && (valueSource  < fromValue)))
                            }
                        }
                    }
                    // These types hold one selected value and are matched by id. A null id leaves
                    // visibility unchanged.
                    EDataTypeProcess.ApplicationScope.value, EDataTypeProcess.EmployeeType.value, EDataTypeProcess.LineDepartment.value -> {
                        if (inputConfig.inputValue?.id != null) {
                            // Counts the condition entries equal to the single selected id. This
                            // equals listData size only when every entry has that id, or when
                            // listData is empty.
                            val countMatch: Int = displayFieldSettingEntity?.value?.listData?.count {
                                (inputConfig.inputValue?.id == (it as ValueDataAny).id)
                            } ?: 0
                            when(displayFieldSettingEntity?.operator) {
                                "=" -> {
                                    displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                        listFormLayout?.firstOrNull { section ->
                                            section.inputCode == item.inputCode
                                        }?.let {
                                            // Example: condition [X] with source X is hidden.
                                            // Condition [X,Y] is never fully matched by one id, so
                                            // the targets stay shown.
                                            it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size)
                                        }
                                    }
                                }
                                "contains" -> {
                                    displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                        listFormLayout?.firstOrNull { section ->
                                            section.inputCode == item.inputCode
                                        }?.let {
                                            it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size)
                                        }
                                    }
                                }
                                else -> {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { item ->
                                        listFormLayout?.firstOrNull { section ->
                                            section.inputCode == item.inputCode
                                        }?.let {
                                            // The reverse of "=". The targets show only when every
                                            // condition entry matches the selected id.
                                            it.isShow = countMatch == displayFieldSettingEntity.value?.listData?.size
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, whether a cast, parse or conversion, goes to handleException. isShow
            // values already set before the throw stay set.
            MISACommon.handleException(e)
        }
    }

}
