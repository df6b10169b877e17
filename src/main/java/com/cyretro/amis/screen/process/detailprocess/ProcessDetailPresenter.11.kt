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
import com.cyretro.amis.extensions.toDateTime
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * Presenter for the process detail screen that evaluates display conditions on the form layout.
 */
class ProcessDetailPresenter :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    /**
     * Evaluates one display condition against the changed input, passes the result to
     * changeValueLayout, then hands listFormLayout to consumer. The consumer is skipped when
     * listFormLayout is null, when a branch returns early, or when an exception is thrown.
     */
    override fun processConditionChangeValue(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit,
    ) {
        try {
            // The target is the first layout entry whose inputCode equals inputCodeSelect. When
            // none matches, the target's options count as empty, so the option-matching branch
            // below is taken.
            val inputConfigTarget =
                listFormLayout?.firstOrNull { item -> item.inputCode == displayFieldSettingEntity?.inputCodeSelect }
            // Every option of the target field is marked checked before the condition is
            // evaluated.
            inputConfigTarget?.dataTypeSetting?.listOption?.forEach { option ->
                option.checkBox = true
            }
            // Without target options, the checked options are matched against the condition values;
            // otherwise the comparison depends on the data type of the input
            if (inputConfigTarget?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                // Counts matching pairs, not distinct options. With checked options {A, B} and
                // condition values {A, B}, countCompare is 2. A condition value repeated in
                // listData is counted once per repeat.
                var countCompare = 0
                inputConfig?.dataTypeSetting?.listOption?.filter { item -> item.isChecked }
                    ?.forEach { option ->
                        displayFieldSettingEntity?.value?.listData?.forEach { inputValue ->
                            if (option.optionID == inputValue.optionID) {
                                countCompare += 1
                            }
                        }
                    }
                // "=" holds when every condition value is checked and at least as many values as
                // checked options exist. With condition {A, B}: checked {A, B} gives 2 == 2 and 2
                // >= 2, which is true. Checked {A, B, C} gives 2 >= 3, which is false. A null
                // listData never equals countCompare, so the result is false.
                if (displayFieldSettingEntity?.operator == "=") {
                    val isCompare =
                        countCompare == displayFieldSettingEntity.value?.listData?.size && (displayFieldSettingEntity.value?.listData?.size
                            ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.count { option -> option.isChecked }
                            ?: 0)
                    changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listFormLayout,
                        isCompare
                    )
                } else if (displayFieldSettingEntity?.operator == "contains") {
                    // "contains" holds when every condition value is checked and at least one
                    // option is checked.
                    changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listFormLayout,
                        (countCompare == displayFieldSettingEntity.value?.listData?.size)
                                && (inputConfig?.dataTypeSetting?.listOption?.count { option -> option.isChecked }
                            ?: 0) >= 1
                    )
                } else {
                    // Any other operator is the negation: it is true unless every condition value
                    // is checked or nothing is checked.
                    changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listFormLayout,
                        !(countCompare == displayFieldSettingEntity?.value?.listData?.size || (inputConfig?.dataTypeSetting?.listOption?.count { option -> option.isChecked }
                            ?: 0) < 1)
                    )
                }
            } else {
                // Only the data types listed below change the layout. For any other type, no
                // branch runs, but the consumer is still called.
                when {
                    inputConfig?.dataType == EDataTypeProcess.Date.value ||
                            inputConfig?.dataType == EDataTypeProcess.DateTime.value -> {
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // "=" and "<>" compare the nullable times directly, so two
                                // unparsed dates count as equal. The ordered operators below treat
                                // a missing time as 0L.
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDateTime()?.time == displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                )
                            }
                            ">" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    ("${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                                        ?: 0L) > (displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                            ">=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    ("${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                                        ?: 0L) >= (displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                            "<" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    ("${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                                        ?: 0L) < (displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                            "<=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    ("${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                                        ?: 0L) <= (displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                            "<>" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDateTime()?.time != displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                )
                            }
                            else -> {
                                // Any other operator is read as a strictly-between test: the input
                                // must be after toValue and before fromValue, with both ends
                                // excluded.
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    ("${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                                        ?: 0L) > (displayFieldSettingEntity?.value?.toValue?.toDateTime()?.time
                                        ?: 0L) && ("${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                                        ?: 0L) < (displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                        }
                    }
                    // Number, Decimal and Year are all compared as Double.
                    inputConfig?.dataType == EDataTypeProcess.Number.value ||
                            inputConfig?.dataType == EDataTypeProcess.Decimal.value ||
                            inputConfig?.dataType == EDataTypeProcess.Year.value ||
                            inputConfig?.dataType == EDataTypeProcess.Decimal.value -> {
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() == (displayFieldSettingEntity?.value?.fromValue?.toDouble())
                                )
                            }
                            ">" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() > (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                )
                            }
                            ">=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() >= (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                )
                            }
                            "<" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() < (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                )
                            }
                            "<=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() <= (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                )
                            }
                            "<>" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() != (displayFieldSettingEntity?.value?.fromValue?.toDouble())
                                )
                            }
                            else -> {
                                // Any other operator is strictly between: greater than toValue and
                                // less than fromValue.
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() > (displayFieldSettingEntity?.value?.toValue?.toDouble()
                                        ?: 0.0) && "${inputConfig?.inputValue?.valueInput}".toDouble() < (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                )
                            }
                        }
                    }
                    inputConfig?.dataType == EDataTypeProcess.Employee.value -> {
                        // A missing inputValue or listData yields null, which then becomes an
                        // empty list.
                        val listValueChangeStr =
                            if ((inputConfig?.inputValue == null) || (inputConfig.inputValue?.listData == null)) {
                                null
                            } else {
                                // The list goes through JSON and back so its entries can be read
                                // as ProcessEmployee objects.
                                inputConfig.inputValue?.listData?.toJson()
                            }
                        val listValueChange =
                            listValueChangeStr?.let {
                                MISACommon.convertJsonToList<ProcessEmployee>(
                                    it,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                )
                            } ?: ArrayList()
                        // With no employees selected, this returns without changing the layout and
                        // without calling the consumer.
                        if (listValueChange.isNullOrEmpty()) {
                            return
                        }
                        // Each condition value counts once when any selected employee matches it
                        var countCompare = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { item ->
                            if (listValueChange.firstOrNull { input -> input.userID == item.userID } != null) {
                                countCompare += 1
                            }
                        }
                        // "=" needs every condition user to be selected and the two lists to have
                        // the same size, in any order. With condition {u1, u2}: selected {u2, u1}
                        // is true, and selected {u1, u2, u3} is false.
                        if (displayFieldSettingEntity?.operator == "=") {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                countCompare == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listValueChange.size
                            )
                        } else if (displayFieldSettingEntity?.operator == "contains") {
                            // "contains" needs every condition user to be among the selected ones.
                            // Extra selected users are allowed.
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                (countCompare == displayFieldSettingEntity.value?.listData?.size) && listValueChange.size >= 1
                            )
                        } else {
                            // Any other operator is true only when not all condition users matched
                            // and the list sizes also differ.
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                !(countCompare == displayFieldSettingEntity?.value?.listData?.size)
                                        && !(displayFieldSettingEntity?.value?.listData?.size == listValueChange.size)
                            )
                        }
                    }
                    inputConfig?.dataType == EDataTypeProcess.Organization.value ||
                            inputConfig?.dataType == EDataTypeProcess.ApplicationUnit.value -> {
                        // A null listData returns immediately, so the consumer is not called.
                        val listValueChangeStr = if ((inputConfig?.inputValue?.listData == null)) {
                            return
                        } else {
                            inputConfig?.inputValue?.listData?.toJson()
                        }
                        val listValueChange =
                            listValueChangeStr?.let {
                                MISACommon.convertJsonToList<OrganizationEntity>(
                                    it,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                )
                            } ?: ArrayList()
                        // An empty parsed list also returns without calling the consumer.
                        if (listValueChange.isNullOrEmpty()) {
                            return
                        }
                        // Organizations match on organizationUnitID. Each condition value counts
                        // once when any selected unit has its ID.
                        var countCompare = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { item ->
                            if (listValueChange.firstOrNull { input -> input.organizationUnitID == item.organizationUnitID } != null) {
                                countCompare += 1
                            }
                        }
                        // "=" needs all condition units to be selected and equal list sizes. With
                        // condition {X, Y}, selected {Y, X} is true.
                        if (displayFieldSettingEntity?.operator == "=") {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                countCompare == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listValueChange.size
                            )
                        } else if (displayFieldSettingEntity?.operator == "contains") {
                            // "contains" needs all condition units to be selected. Extra selected
                            // units are allowed.
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                (countCompare == displayFieldSettingEntity.value?.listData?.size)
                                        && listValueChange.size >= 1
                            )
                        } else {
                            // Any other operator is true only when not all condition units matched
                            // and the sizes differ.
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                !(countCompare == displayFieldSettingEntity?.value?.listData?.size)
                                        && !(displayFieldSettingEntity?.value?.listData?.size == listValueChange.size)
                            )
                        }
                    }
                    inputConfig?.dataType == EDataTypeProcess.ApplicationScope.value ||
                            inputConfig?.dataType == EDataTypeProcess.EmployeeType.value ||
                            inputConfig?.dataType == EDataTypeProcess.LineDepartment.value -> {
                        // Without a selected ID, this returns without changing the layout or
                        // calling the consumer.
                        if (inputConfig?.inputValue?.ID == null) {
                            return
                        }
                        // Single-value fields compare their ID with every condition value
                        var countCompare = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { item ->
                            if (inputConfig?.inputValue?.ID == item.ID) {
                                countCompare += 1
                            }
                        }
                        // "=" and "contains" evaluate the same way here. Because one ID is
                        // compared, both are true only when every condition value carries that ID.
                        // One matching condition value gives 1 == 1, which is true. Two different
                        // condition values give 1 == 2, which is false.
                        if (displayFieldSettingEntity?.operator == "=") {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                countCompare == displayFieldSettingEntity.value?.listData?.size
                            )
                        } else if (displayFieldSettingEntity?.operator == "contains") {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                countCompare == displayFieldSettingEntity.value?.listData?.size
                            )
                        } else {
                            // Any other operator is the negation of that match.
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                !(countCompare == displayFieldSettingEntity?.value?.listData?.size)
                            )
                        }
                    }
                    inputConfig?.dataType == EDataTypeProcess.JobPosition.value -> {
                        // A null listData returns immediately, so the consumer is not called.
                        val listValueChangeStr = if ((inputConfig?.inputValue?.listData == null)) {
                            return
                        } else {
                            inputConfig?.inputValue?.listData?.toJson()
                        }
                        val listValueChange =
                            listValueChangeStr?.let {
                                MISACommon.convertJsonToList<JobPositionEntity>(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            } ?: ArrayList()
                        // An empty parsed list also returns without calling the consumer.
                        if (listValueChange.isNullOrEmpty()) {
                            return
                        }
                        // Job positions match on jobPositionID. Each condition value counts once
                        // when any selected position has its ID.
                        var countCompare = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { item ->
                            if (listValueChange.firstOrNull { input -> input.jobPositionID == item.jobPositionID } != null) {
                                countCompare += 1
                            }
                        }
                        // "=" needs all condition positions to be selected and equal list sizes.
                        if (displayFieldSettingEntity?.operator == "=") {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                countCompare == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listValueChange.size
                            )
                        } else if (displayFieldSettingEntity?.operator == "contains") {
                            // "contains" needs all condition positions to be selected. Extra
                            // selected positions are allowed.
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                (countCompare == displayFieldSettingEntity.value?.listData?.size) && listValueChange.size >= 1
                            )
                        } else {
                            // Any other operator is true only when not all condition positions
                            // matched and the sizes differ.
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                !(countCompare == displayFieldSettingEntity?.value?.listData?.size)
                                        && !(displayFieldSettingEntity?.value?.listData?.size == listValueChange.size)
                            )
                        }
                    }
                }
            }
            // This is reached only when no branch returned early. The same listFormLayout instance
            // that changeValueLayout received is passed on.
            listFormLayout?.let {
                consumer(it)
            }
        } catch (ex: Exception) {
            // Any exception from parsing or comparison ends here, and the consumer is not called
            // for this change.
            MISACommon.handleException(ex)
        }
    }

}
