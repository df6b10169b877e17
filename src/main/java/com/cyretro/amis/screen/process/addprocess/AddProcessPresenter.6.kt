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
import com.cyretro.amis.extensions.toDateTime
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * This presenter evaluates display conditions for the add-process form and reports the adjusted
 * layout through a callback.
 */
class AddProcessPresenter : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {

    /**
     * Applies a display condition to the form layout and passes the updated layout to the consumer.
     */
    override fun processConditionChangeValue(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        checkCondition: Boolean,
        consumer: (listForm: ArrayList<InputConfig>) -> Unit,
    ) {
        // All evaluation runs inside this try, so one bad value aborts the whole update.
        try {
            val listForm = listFormLayout

            val inputConfigByInputCode = listForm?.firstOrNull {
                it.inputCode == displayFieldSettingEntity?.inputCodeSelect
            }

            // This marks every option of the target input and mutates the shared form list before
            // any condition is evaluated. It runs even when a later early return skips the
            // consumer.
            inputConfigByInputCode?.dataTypeSetting?.listOption?.forEach {
                it.checkBox = true
            }

            // The branch depends on whether the target input has options. With none, matching is
            // done on the checked options of inputConfig; otherwise the comparison depends on
            // inputConfig's data type.
            if (inputConfigByInputCode?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                val listCodeSelect =
                    inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }
                // Each checked option is counted once per matching configured entry, so duplicate
                // optionIDs in listData raise the count more than once.
                var countChecked = 0
                listCodeSelect?.forEach { inputConfigOption ->
                    displayFieldSettingEntity?.value?.listData?.forEach {
                        if (inputConfigOption.optionID == it.optionID) {
                            countChecked++
                        }
                    }
                }
                // This is true only when every configured entry matched a checked option. If
                // listData is null, the size is null and this is false. If listData is empty, 0 ==
                // 0 makes it true.
                val isChecked =
                    displayFieldSettingEntity?.value?.listData?.size == countChecked
                // For "contains", all configured options must be checked and at least one option
                // selected. For "=", checked options may not outnumber configured ones: 2
                // configured with 3 checked gives false. Any other operator is the negation and
                // needs at least one selection.
                when (displayFieldSettingEntity?.operator) {
                    "contains" -> changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listForm,
                        isChecked && (listCodeSelect?.size ?: 0) >= 1
                    )
                    "=" -> changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listForm,
                        isChecked && (displayFieldSettingEntity?.value?.listData?.size
                            ?: 0) >= (listCodeSelect?.size ?: 0)
                    )
                    else -> {
                        changeValueLayout(
                            inputConfig,
                            displayFieldSettingEntity,
                            listForm,
                            !isChecked && (listCodeSelect?.size ?: 0) >= 1
                        )
                    }
                }
            } else {
                // If the data type matches none of these branches, no layout change is made, but
                // the consumer is still called.
                when (inputConfig?.dataType) {
                    EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value -> {
                        //Sử dụng để phân biệt từng trường hợp
                        val usingWhereProcess = displayFieldSettingEntity?.operator
                        val inputValueOrNull =
                            "${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                        // An input that is missing or unparseable counts as 0 for the ordering
                        // operators. "=" and "<>" compare the nullable values, so two missing
                        // dates compare as equal.
                        val inputValue = inputValueOrNull ?: 0L
                        // The lazy delegate parses fromValue only when the chosen operator reads
                        // it.
                        val fromValueOrNull by lazy {
                            displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                        }
                        val fromValue by lazy { fromValueOrNull ?: 0L }
                        when (usingWhereProcess) {
                            "=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listForm,
                                    (inputValueOrNull == fromValueOrNull)
                                )
                            }
                            "<>" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValueOrNull != fromValueOrNull)
                            )
                            ">" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue > fromValue)
                            )
                            ">=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue >= fromValue)
                            )
                            "<" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue < fromValue)
                            )
                            "<=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                inputValue <= fromValue
                            )
                            else -> {
                                // Any other operator is treated as a strict range with toValue as
                                // the lower bound and fromValue as the upper. For example, toValue
                                // 10 and fromValue 20 give true for 15 and false for 10 or 20.
                                val toValue =
                                    displayFieldSettingEntity?.value?.toValue?.toDateTime()?.time ?: 0L
                                changeValueLayout(
                                    inputConfig, displayFieldSettingEntity, listForm,
                                    (inputValue > toValue && inputValue < fromValue)
                                )
                            }
                        }
                    }
                    EDataTypeProcess.Number.value, EDataTypeProcess.Year.value,
                    EDataTypeProcess.Decimal.value -> {
                        //Sử dụng để phân biệt từng trường hợp
                        val usingWhereProcess = displayFieldSettingEntity?.operator
                        val inputValue =
                            "${inputConfig?.inputValue?.valueInput}".toDouble()
                        val fromValueOrNull by lazy {
                            displayFieldSettingEntity?.value?.fromValue?.toDouble()
                        }
                        val fromValue by lazy { fromValueOrNull ?: 0.0 }
                        when (usingWhereProcess) {
                            "=" -> {
                                // Exact Double equality is used here. A null fromValue never
                                // equals the input.
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listForm,
                                    (inputValue == fromValueOrNull)
                                )
                            }
                            "<>" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue != fromValueOrNull)
                            )
                            ">" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue > fromValue)
                            )
                            ">=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue >= fromValue)
                            )
                            "<" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue < fromValue)
                            )
                            "<=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                inputValue <= fromValue
                            )
                            else -> {
                                val toValue =
                                    displayFieldSettingEntity?.value?.toValue?.toDouble() ?: 0.0
                                changeValueLayout(
                                    inputConfig, displayFieldSettingEntity, listForm,
                                    (inputValue > toValue && inputValue < fromValue)
                                )
                            }
                        }
                    }
                    EDataTypeProcess.Employee.value -> {
                        val listEmployee: ArrayList<ProcessEmployee> = ArrayList()
                        // listData is round-tripped through JSON to get typed ProcessEmployee
                        // objects. If any step yields null, the list stays empty.
                        inputConfig?.inputValue?.listData?.toJson()?.let { json ->
                            MISACommon.convertJsonToList<ProcessEmployee>(
                                json,
                                object :
                                    TypeToken<ArrayList<ProcessEmployee>>() {}.type
                            )
                        }?.let {
                            listEmployee.addAll(
                                it
                            )
                        }

                        // Returning here leaves the whole function, so the consumer is never
                        // invoked, even though the option flags set above have already been
                        // changed.
                        if (listEmployee.isEmpty()) return
                        var countChecked = 0
                        // This counts the configured entries whose userID appears among the
                        // selected employees.
                        displayFieldSettingEntity?.value?.listData?.forEach { valueConfig ->
                            if (listEmployee.any { it.userID == valueConfig.userID }) {
                                countChecked++
                            }
                        }
                        val isCheck =
                            displayFieldSettingEntity?.value?.listData?.size == countChecked
                        // For "=", all configured entries must be selected and the counts must
                        // match. For any other operator, e.g. configured [A,B], selected [A] gives
                        // true, but selected [A,C] gives false because the sizes are equal.
                        when (displayFieldSettingEntity?.operator) {
                            "contains" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                isCheck && listEmployee.size >= 1
                            )
                            "=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                isCheck && displayFieldSettingEntity?.value?.listData?.size == listEmployee.size
                            )
                            else -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                !isCheck && displayFieldSettingEntity?.value?.listData?.size != listEmployee.size
                            )
                        }
                    }
                    EDataTypeProcess.ApplicationUnit.value, EDataTypeProcess.Organization.value -> {
                        // This early return skips the consumer. It also lets inputConfig be used
                        // without a safe call below.
                        if (inputConfig?.inputValue?.listData == null) return
                        val listOrganization: ArrayList<OrganizationEntity> = ArrayList()
                        inputConfig.inputValue?.listData?.toJson()?.let { json ->
                            MISACommon.convertJsonToList<OrganizationEntity>(
                                json,
                                object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                            )
                        }?.let {
                            listOrganization.addAll(
                                it
                            )
                        }
                        // As with employees, an empty parse returns without calling the consumer.
                        if (listOrganization.isEmpty()) return
                        var countChecked = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { valueConfig ->
                            if (listOrganization.any { it.organizationUnitID == valueConfig.organizationUnitID }) {
                                countChecked++
                            }
                        }
                        val isCheck =
                            displayFieldSettingEntity?.value?.listData?.size == countChecked
                        when (displayFieldSettingEntity?.operator) {
                            "contains" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                isCheck && listOrganization.size >= 1
                            )
                            "=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                isCheck && displayFieldSettingEntity?.value?.listData?.size == listOrganization.size
                            )
                            else -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                !isCheck && displayFieldSettingEntity?.value?.listData?.size != listOrganization.size
                            )
                        }
                    }

                    EDataTypeProcess.JobPosition.value -> {
                        // This early return skips the consumer, as above.
                        if (inputConfig?.inputValue?.listData == null) return
                        val listPosition: ArrayList<JobPositionEntity> = ArrayList()
                        inputConfig.inputValue?.listData?.toJson()?.let { json ->
                            MISACommon.convertJsonToList<JobPositionEntity>(
                                json,
                                object :
                                    TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            )
                        }?.let {
                            listPosition.addAll(
                                it
                            )
                        }

                        // An empty position list returns without calling the consumer.
                        if (listPosition.isEmpty()) return
                        var countChecked = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { valueConfig ->
                            if (listPosition.any { it.jobPositionID == valueConfig.jobPositionID }) {
                                countChecked++
                            }
                        }
                        val isCheckPosition =
                            displayFieldSettingEntity?.value?.listData?.size == countChecked
                        when (displayFieldSettingEntity?.operator) {
                            "contains" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                isCheckPosition && listPosition.size >= 1
                            )
                            "=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                isCheckPosition && displayFieldSettingEntity?.value?.listData?.size == listPosition.size
                            )
                            else -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                !isCheckPosition && displayFieldSettingEntity?.value?.listData?.size != listPosition.size
                            )
                        }
                    }
                    EDataTypeProcess.ApplicationScope.value, EDataTypeProcess.EmployeeType.value,
                    EDataTypeProcess.LineDepartment.value -> {
                        // Only one id is compared here. isCheck holds only when every configured
                        // entry equals that id, so a list of two distinct ids is never matched,
                        // and an empty list always is. "=" and "contains" behave the same.
                        if (inputConfig?.inputValue?.id == null) return
                        var countCheck = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { valueConfig ->
                            if (inputConfig?.inputValue?.id == valueConfig.id) {
                                countCheck++
                            }
                        }
                        val isCheck = displayFieldSettingEntity?.value?.listData?.size == countCheck

                        when (displayFieldSettingEntity?.operator) {
                            "=" -> changeValueLayout(
                                inputConfig, displayFieldSettingEntity, listForm, isCheck
                            )
                            "contains" -> changeValueLayout(
                                inputConfig, displayFieldSettingEntity, listForm, isCheck
                            )
                            else -> changeValueLayout(
                                inputConfig, displayFieldSettingEntity, listForm, !isCheck
                            )
                        }
                    }
                }
            }
            // The consumer receives the same list instance that was mutated in place. It is
            // skipped when listFormLayout is null.
            listForm?.let {
                consumer.invoke(it)
            }

        } catch (e: Exception) {
            // Any parse or cast failure ends up here, and the consumer is not invoked.
            MISACommon.handleException(e)
        }
    }

}
