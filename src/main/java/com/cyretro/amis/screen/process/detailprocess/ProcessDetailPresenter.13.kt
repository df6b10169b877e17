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
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.extensions.toDateTime
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * Holds no state of its own. Each call works only on the arguments it receives and mutates the
 * isShow flags of the passed layout entries.
 */
class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    // Evaluates a field's display condition, shows or hides the dependent layout entries,
    // then hands the layout to the consumer.
    override fun processConditionShow(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        // One try covers every data type, so an exception in any branch stops the whole
        // evaluation.
        try {
            // Fields without an option list are compared by data type. Fields with options are
            // compared by their checked option IDs in the else branch.
            if (inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                // A missing input value ends the call with no visibility change and no consumer
                // call.
                inputConfig?.inputValue ?: return
                when (inputConfig.dataType) {
                    EDataTypeProcess.Employee.value -> {
                        // A null listData returns here, before parsing.
                        inputConfig.inputValue?.listData ?: return
                        // Serialising listData to JSON and reading it back produces typed entries
                        // whose IDs can be compared. If the conversion yields null, the empty list
                        // fallback leads to the return below.
                        val listData: ArrayList<ProcessEmployee> =
                            inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<ProcessEmployee>?>() {}.type
                                )
                            }
                                ?: arrayListOf()
                        // An empty selection returns before any comparison, so dependent fields
                        // keep their current visibility and the consumer is not called.
                        if (listData.isEmpty()) return
                        var count = 0
                        // Counts the configured entries whose userID appears in the selection.
                        // Each configured entry is counted once per match test, so count never
                        // exceeds the configured size. For example, configured [A, B] and selected
                        // [A, B, C] gives 2.
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (listData.any { policy ->
                                    policy.userID == it.userID
                                }
                            ) {
                                count++
                            }
                        }
                        // Matching a string constant proves the setting is non-null, so the "="
                        // and "contains" branches read it without safe calls. A null setting has a
                        // null operator and always falls into the last branch.
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // "=" needs every configured entry to be found and the two lists
                                // to be the same size. Configured [A, B] with selected [B, A]
                                // shows the fields. Selected [A, B, C] also finds both entries,
                                // but the sizes are 2 and 3, so the fields are hidden.
                                var isHasOperatorEqual =
                                    displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count()
                                if (isHasOperatorEqual) {
                                    var isMultipleOperatorEqual =
                                        displayFieldSettingEntity.value?.listData != null
                                                && displayFieldSettingEntity.value?.listData?.count() == listData.count()
                                    isHasOperatorEqual =
                                        isHasOperatorEqual && isMultipleOperatorEqual
                                }
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                            "contains" -> {
                                // "contains" only needs every configured entry to be found, so
                                // extra selected entries are allowed. With an empty configured
                                // list, count 0 equals size 0, so "contains" shows the fields
                                // while "=" hides them against a non-empty selection.
                                val isHasOperatorEqual =
                                    (displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null) && count == displayFieldSettingEntity.value?.listData?.count()
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isHasOperatorEqual && listData.count() >= 1
                                )
                            }
                            else -> {
                                var isHasOperatorEqual =
                                    !(displayFieldSettingEntity != null && displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null
                                            && count == displayFieldSettingEntity.value?.listData?.count())
                                if (isHasOperatorEqual) {
                                    var isMultipleOperatorEqual =
                                        displayFieldSettingEntity?.value?.listData != null && displayFieldSettingEntity.value?.listData?.count() == listData.count()
                                    isHasOperatorEqual =
                                        isHasOperatorEqual && !isMultipleOperatorEqual
                                }
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                        }
                    }
                    // Same rules as the employee case, keyed by jobPositionID.
                    EDataTypeProcess.JobPosition.value -> {
                        // A null list returns early. An empty list returns after parsing.
                        inputConfig.inputValue?.listData ?: return
                        val listData: ArrayList<JobPositionEntity> =
                            inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>?>() {}.type
                                )
                            }
                                ?: arrayListOf()
                        if (listData.isEmpty()) return
                        var count = 0;
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (listData.any { policy ->
                                    policy.jobPositionID == it.jobPositionID
                                }
                            ) {
                                count++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                var isHasOperatorEqual =
                                    displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count()
                                if (isHasOperatorEqual) {
                                    var isMultipleOperatorEqual =
                                        displayFieldSettingEntity.value?.listData != null
                                                && displayFieldSettingEntity.value?.listData?.count() == listData.count()
                                    isHasOperatorEqual =
                                        isHasOperatorEqual && isMultipleOperatorEqual
                                }
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                            "contains" -> {
                                val isHasOperatorEqual =
                                    (displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null) && count == displayFieldSettingEntity.value?.listData?.count()
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isHasOperatorEqual && listData.count() >= 1
                                )
                            }
                            else -> {
                                var isHasOperatorEqual =
                                    !(displayFieldSettingEntity != null && displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null
                                            && count == displayFieldSettingEntity.value?.listData?.count())
                                if (isHasOperatorEqual) {
                                    var isMultipleOperatorEqual =
                                        displayFieldSettingEntity?.value?.listData != null && displayFieldSettingEntity.value?.listData?.count() == listData.count()
                                    isHasOperatorEqual =
                                        isHasOperatorEqual && !isMultipleOperatorEqual
                                }
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                        }
                    }
                    // Organization and ApplicationUnit share one rule set, keyed by
                    // organizationUnitID.
                    EDataTypeProcess.Organization.value, EDataTypeProcess.ApplicationUnit.value -> {
                        inputConfig.inputValue?.listData ?: return
                        val listData: ArrayList<OrganizationEntity> =
                            inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<OrganizationEntity>?>() {}.type
                                )
                            }
                                ?: arrayListOf()
                        if (listData.isEmpty()) return
                        var count = 0;
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (listData.any { policy ->
                                    policy.organizationUnitID == it.organizationUnitID
                                }
                            ) {
                                count++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                var isHasOperatorEqual =
                                    displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count()
                                if (isHasOperatorEqual) {
                                    var isMultipleOperatorEqual =
                                        displayFieldSettingEntity.value?.listData != null
                                                && displayFieldSettingEntity.value?.listData?.count() == listData.count()
                                    isHasOperatorEqual =
                                        isHasOperatorEqual && isMultipleOperatorEqual
                                }
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                            "contains" -> {
                                val isHasOperatorEqual =
                                    (displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null) && count == displayFieldSettingEntity.value?.listData?.count()
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isHasOperatorEqual && listData.count() >= 1
                                )
                            }
                            else -> {
                                var isHasOperatorEqual =
                                    !(displayFieldSettingEntity != null && displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null
                                            && count == displayFieldSettingEntity.value?.listData?.count())
                                if (isHasOperatorEqual) {
                                    var isMultipleOperatorEqual =
                                        displayFieldSettingEntity?.value?.listData != null && displayFieldSettingEntity.value?.listData?.count() == listData.count()
                                    isHasOperatorEqual =
                                        isHasOperatorEqual && !isMultipleOperatorEqual
                                }
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                        }
                    }
                    // These types hold one selected value, matched by ID. Both "=" and "contains"
                    // require every configured entry to equal that ID: configured [X] with input X
                    // shows the fields, but configured [X, Y] gives count 1 against size 2 and
                    // hides them.
                    EDataTypeProcess.ApplicationScope.value, EDataTypeProcess.EmployeeType.value, EDataTypeProcess.LineDepartment.value -> {
                        // A missing ID returns without touching visibility or calling the
                        // consumer.
                        inputConfig.inputValue?.ID ?: return
                        var count = 0;
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            // Both sides are read as nullable, so a configured entry with a null
                            // ID cannot match here because the input ID was checked above.
                            if (inputConfig.inputValue?.ID == it.ID) {
                                count++
                            }
                        }
                        // Unlike the list types, there is no size check against the selection,
                        // since only one value is selected.
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                val isHasOperatorEqual =
                                    displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count()
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                            "contains" -> {
                                val isHasOperatorEqual =
                                    displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count()
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                            else -> {
                                // Any other operator negates the "=" test for single-value fields.
                                val isHasOperatorEqual =
                                    !(displayFieldSettingEntity != null && displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null
                                            && count == displayFieldSettingEntity.value?.listData?.count())
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                        }
                    }
                    EDataTypeProcess.Date.value -> {
                        val formatDate = "dd/MM/yyyy"
                        // Bounds and input are all parsed with the day pattern. A null value
                        // becomes the text "null" before parsing.
                        val inforNumMin =
                            ((displayFieldSettingEntity?.value?.fromValue.toString().toDate(formatDate)))
                        val inforNumMax =
                            ((displayFieldSettingEntity?.value?.toValue.toString().toDate(formatDate)))
                        val inforNumMathCode =
                            ((inputConfig.inputValue?.valueInput.toString().toDate(formatDate)))
                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> {
                                // Equality compares the parsed values with equals, while the
                                // ordering operators below compare milliseconds.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    !(inforNumMin != inforNumMathCode)
                                )
                            }
                            ">" -> {
                                // When a value does not convert to a time it counts as 0L. Two
                                // such values therefore compare as equal for "<=" and ">=", and as
                                // neither greater nor less.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (inforNumMathCode.toDateTime()?.time ?: 0L) >
                                            (inforNumMin.toDateTime()?.time ?: 0L)
                                )
                            }
                            "<" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (inforNumMathCode.toDateTime()?.time ?: 0L) <
                                            (inforNumMin.toDateTime()?.time ?: 0L)
                                )
                            }
                            "<=" -> {
                                // "<=" is written as strictly less or equal milliseconds. Only
                                // fromValue is used as the bound.
                                val isOperatorNotGreater =
                                    ((inforNumMathCode.toDateTime()?.time ?: 0L) < (inforNumMin.toDateTime()?.time ?: 0L) || ((inforNumMin.toDateTime()?.time ?: 0L) == (inforNumMathCode.toDateTime()?.time ?: 0L)))
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorNotGreater
                                )
                            }
                            ">=" -> {
                                // ">=" mirrors "<=": strictly greater or equal milliseconds
                                // against fromValue.
                                val isOperatorNotLess =
                                    ((inforNumMathCode.toDateTime()?.time ?: 0L) > (inforNumMin.toDateTime()?.time ?: 0L) || ((inforNumMin.toDateTime()?.time ?: 0L) == (inforNumMathCode.toDateTime()?.time ?: 0L)))
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorNotLess
                                )
                            }
                            "<>" -> {
                                // "<>" compares the parsed values with equals, not their
                                // millisecond values.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, inforNumMin != inforNumMathCode)
                            }
                            else -> {
                                val isOperatorGreaterEqual =
                                    ((inputConfig.inputValue?.valueInput.toString().toDate(formatDate).toDateTime()?.time ?: 0L) > (inforNumMax.toDateTime()?.time ?: 0L) && (inputConfig.inputValue?.valueInput.toString().toDate(formatDate).toDateTime()?.time ?: 0L) < (inforNumMin.toDateTime()?.time ?: 0L))
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isOperatorGreaterEqual)
                            }
                        }
                    }
                    EDataTypeProcess.DateTime.value -> {
                        // DateTime values are parsed with the same day-only pattern as Date, and
                        // compared by the same rules.
                        val formatDate = "dd/MM/yyyy"
                        val inforNumMin =
                            ((displayFieldSettingEntity?.value?.fromValue.toString().toDate(formatDate)))
                        val inforNumMax =
                            ((displayFieldSettingEntity?.value?.toValue.toString().toDate(formatDate)))
                        val inforNumMathCode =
                            ((inputConfig.inputValue?.valueInput.toString().toDate(formatDate)))
                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    !(inforNumMin != inforNumMathCode)
                                )
                            }
                            ">" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (inforNumMathCode.toDateTime()?.time ?: 0L) >
                                            (inforNumMin.toDateTime()?.time ?: 0L)
                                )
                            }
                            "<" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (inforNumMathCode.toDateTime()?.time ?: 0L) <
                                            (inforNumMin.toDateTime()?.time ?: 0L)
                                )
                            }
                            "<=" -> {
                                val isOperatorNotGreater =
                                    ((inforNumMathCode.toDateTime()?.time ?: 0L) < (inforNumMin.toDateTime()?.time ?: 0L) || ((inforNumMin.toDateTime()?.time ?: 0L) == (inforNumMathCode.toDateTime()?.time ?: 0L)))
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorNotGreater
                                )
                            }
                            ">=" -> {
                                val isOperatorNotLess =
                                    ((inforNumMathCode.toDateTime()?.time ?: 0L) > (inforNumMin.toDateTime()?.time ?: 0L) || ((inforNumMin.toDateTime()?.time ?: 0L) == (inforNumMathCode.toDateTime()?.time ?: 0L)))
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorNotLess
                                )
                            }
                            "<>" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, inforNumMin != inforNumMathCode)
                            }
                            else -> {
                                val isOperatorGreaterEqual =
                                    ((inputConfig.inputValue?.valueInput.toString().toDate(formatDate).toDateTime()?.time ?: 0L) > (inforNumMax.toDateTime()?.time ?: 0L) && (inputConfig.inputValue?.valueInput.toString().toDate(formatDate).toDateTime()?.time ?: 0L) < (inforNumMin.toDateTime()?.time ?: 0L))
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isOperatorGreaterEqual)
                            }
                        }
                    }
                    EDataTypeProcess.Number.value, EDataTypeProcess.Year.value, EDataTypeProcess.Decimal.value -> {
                        val inputValue = inputConfig.inputValue?.valueInput.toString().toDouble()
                        val inforNumMin =
                            displayFieldSettingEntity?.value?.fromValue.toString().toDouble()
                        // The upper bound is parsed for every operator, so a missing toValue
                        // throws here even when the operator only needs fromValue.
                        val inforNumMax =
                            displayFieldSettingEntity?.value?.toValue.toString().toDouble()
                        when (displayFieldSettingEntity?.operator) {
                            "<>" -> {
                                // "<>" is the negation of exact double equality with fromValue.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    !(inforNumMin == inputValue)
                                )
                            }
                            ">" -> {
                                // The configured bound sits on the left, so the operators read as
                                // input against fromValue: with fromValue 5 and input 7, ">" shows
                                // the fields and "<" hides them.
                                val isOperatorGreater = inforNumMin < inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorGreater
                                )
                            }
                            ">=" -> {
                                // ">=" and "<=" include the bound: fromValue 5 with input 5 shows
                                // the fields for both.
                                val isOperatorGreaterEqual = inforNumMin <= inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorGreaterEqual
                                )
                            }
                            "<" -> {
                                val isOperatorLess = inforNumMin > inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorLess
                                )
                            }
                            "<=" -> {
                                val isOperatorLessEqual = inforNumMin >= inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorLessEqual
                                )
                            }
                            "=", "contains" -> {
                                // "=" and "contains" share exact double equality.
                                val isOperatorLessEqual = inforNumMin == inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorLessEqual
                                )
                            }
                            else -> {
                                val isOperatorLessEqual =
                                    inputValue > inforNumMax && inputValue < inforNumMin
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorLessEqual
                                )
                            }
                        }
                    }
                }
                // The consumer runs only on paths that reach this line. The early returns above, a
                // thrown exception and a null listFormLayout all skip it.
                consumer.invoke(listFormLayout ?: return)
            } else {
                // Options mode: count each checked option whose optionID appears among the
                // configured options. Unchecked options never contribute.
                var count = 0
                inputConfig?.dataTypeSetting?.listOption?.filter {
                    it.isChecked
                }?.forEach { option ->
                    displayFieldSettingEntity?.value?.listData?.forEach {
                        if (option.optionID == it.optionID) {
                            count++
                        }
                    }
                }
                when (displayFieldSettingEntity?.operator) {
                    "=" -> {
                        val isHasOperatorEqual =
                            displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count()
                        // "=" needs every configured option to be checked, and no more options
                        // checked than configured. Configured [1, 2] with checked [1, 2] shows the
                        // fields. Checked [1, 2, 3] finds both, but 2 is less than 3, so the
                        // fields are hidden. Checked [1] gives count 1 against size 2 and hides
                        // them.
                        if (isHasOperatorEqual && (displayFieldSettingEntity.value?.listData?.count()
                                ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.count { option ->
                                option.isChecked
                            } ?: 0)
                        ) {
                            // Visibility is set directly on the layout entries. find takes the
                            // first entry with a matching inputCode. Codes that are not in the
                            // layout are ignored.
                            displayFieldSettingEntity.listFieldDisplay?.forEach {
                                listFormLayout?.find { item ->
                                    it.inputCode == item.inputCode
                                }
                                    ?.isShow = true
                            }
                        } else {
                            displayFieldSettingEntity.listFieldDisplay?.forEach {
                                listFormLayout?.find { item ->
                                    it.inputCode == item.inputCode
                                }
                                    ?.isShow = false
                            }
                        }
                    }
                    "contains" -> {
                        val isHasOperatorEqual =
                            (displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null) && count == displayFieldSettingEntity.value?.listData?.count()
                        // "contains" needs every configured option to be checked and at least one
                        // option checked at all. An empty configured list therefore shows the
                        // fields as soon as any option is checked.
                        if (isHasOperatorEqual && ((inputConfig?.dataTypeSetting?.listOption?.count { option ->
                                option.isChecked
                            } ?: 0) >= 1)
                        ) {
                            displayFieldSettingEntity.listFieldDisplay?.forEach {
                                listFormLayout?.find { item ->
                                    it.inputCode == item.inputCode
                                }
                                    ?.isShow = true
                            }
                        } else {
                            displayFieldSettingEntity.listFieldDisplay?.forEach {
                                listFormLayout?.find { item ->
                                    it.inputCode == item.inputCode
                                }
                                    ?.isShow = false
                            }
                        }
                    }
                    else -> {
                        // Any other operator, including a null one, requires that not every
                        // configured option is checked, and that at least one option is checked.
                        val isHasOperatorEqual =
                            !(displayFieldSettingEntity != null && displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count())
                        if (isHasOperatorEqual && ((inputConfig?.dataTypeSetting?.listOption?.count { option ->
                                option.isChecked
                            } ?: 0) >= 1)
                        ) {
                            // With a null setting there is no listFieldDisplay, so nothing
                            // changes, but the consumer below still runs.
                            displayFieldSettingEntity?.listFieldDisplay?.forEach {
                                listFormLayout?.find { item ->
                                    it.inputCode == item.inputCode
                                }
                                    ?.isShow = true
                            }
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach {
                                listFormLayout?.find { item ->
                                    it.inputCode == item.inputCode
                                }
                                    ?.isShow = false
                            }
                        }
                    }
                }
                // This path has no early return, so the consumer always runs here unless
                // listFormLayout is null.
                consumer.invoke(listFormLayout ?: return)
            }
        } catch (ex: Exception) {
            // After a failure the layout may be only partly updated, and the consumer is not
            // invoked.
            MISACommon.handleException(ex)
        }
    }
}
