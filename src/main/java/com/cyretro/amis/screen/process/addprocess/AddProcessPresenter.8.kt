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

class AddProcessPresenter :
    BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {

    /**
     * Applies one display rule to the form: decides from the changed field's value whether the
     * rule's target fields are shown, then hands the layout to consumer. Nothing is reported back
     * when the field has no value, a list value is empty, or an exception is caught.
     */
    override fun processConditionShow(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        try {
            // kiểm tra xem có phải là select không và đang được check hay không
            when {
                // A null inputConfig also lands here, because its option list reads as null. It
                // then returns at the next check without calling consumer.
                inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty() -> {
                    if (inputConfig?.inputValue == null) {
                        return
                    }
                    // tach kiểu dữ liệu
                    when (inputConfig.dataType) {
                        EDataTypeProcess.Year.value,
                        EDataTypeProcess.Number.value,
                        EDataTypeProcess.Decimal.value,
                        -> {
                            val inputValue = inputConfig.inputValue?.valueInput.toString().toDouble()
                            val numberValueCondition =
                                displayFieldSettingEntity?.value?.fromValue.toString().toDouble()
                            val numberValueCondition2 =
                                displayFieldSettingEntity?.value?.toValue.toString().toDouble()
                            val operator = displayFieldSettingEntity?.operator
                            when {
                                // For numbers, "contains" means exact Double equality with
                                // fromValue.
                                operator == "=" || operator == "contains" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition == inputValue)
                                    )
                                }
                                operator == "<>" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition != inputValue)
                                    )
                                }
                                // The operands are reversed: the fields show when the input is
                                // greater than fromValue. With fromValue 10, an input of 12 shows
                                // them and 10 hides them.
                                operator == ">" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition < inputValue)
                                    )
                                }
                                operator == ">=" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition < inputValue || numberValueCondition == inputValue)
                                    )
                                }
                                // Reversed as for ">": the fields show when the input is less than
                                // fromValue.
                                operator == "<" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition > inputValue)
                                    )
                                }
                                operator == "<=" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition > inputValue || numberValueCondition == inputValue)
                                    )
                                }
                                else -> {
                                    // Any other operator is read as a strict range with toValue as
                                    // the lower bound and fromValue as the upper one. With
                                    // fromValue 100 and toValue 10, an input of 50 shows the
                                    // fields, while 10 or 100 hides them.
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (inputValue > numberValueCondition2 && inputValue < numberValueCondition)
                                    )
                                }
                            }
                        }
                        EDataTypeProcess.Organization.value, EDataTypeProcess.ApplicationUnit.value -> {
                            val inputValueData = inputConfig.inputValue?.listData
                            if (inputValueData == null) {
                                return
                            } else {
                                val groupList = ArrayList<OrganizationEntity>()
                                val listGroupInput: ArrayList<OrganizationEntity> =
                                    inputConfig.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList(
                                            it,
                                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                        )
                                    } ?: arrayListOf()
                                // An empty selection returns before consumer is called, so the
                                // layout keeps its current visibility.
                                if (listGroupInput.isNullOrEmpty()) {
                                    return
                                }

                                //phần tử trong inputData có trong value hay k
                                var countConditionSuccess = 0
                                // Counts the condition items that also appear in the input,
                                // matched by organizationUnitID. A duplicate condition item is
                                // counted each time it appears.
                                displayFieldSettingEntity?.value?.listData?.forEach {
                                    val find =
                                        listGroupInput.any { filter -> filter.organizationUnitID == it.organizationUnitID }
                                    if (find) {
                                        countConditionSuccess++
                                    }
                                }
                                when {
                                    // Shows the fields only when every condition item is selected
                                    // and the selection has the same size as the condition list.
                                    // With condition [A,B], the input [B,A] shows them and [A,B,C]
                                    // hides them.
                                    displayFieldSettingEntity?.operator == "=" -> {
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && displayFieldSettingEntity.value?.listData?.size == listGroupInput.size)
                                        )
                                    }

                                    // Shows the fields when every condition item is among the
                                    // selection, with extra selections allowed. With condition
                                    // [A], the input [A,C] shows them.
                                    displayFieldSettingEntity?.operator == "contains" -> {
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && listGroupInput.size >= 1)
                                        )
                                    }

                                    else -> {
                                        // Shows the fields only when some condition item is
                                        // missing and the sizes differ. With condition [A,B], the
                                        // input [A] shows them, but [C,D] hides them because the
                                        // sizes are equal.
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            !(displayFieldSettingEntity?.value?.listData?.size == countConditionSuccess || displayFieldSettingEntity?.value?.listData?.size == listGroupInput.size)
                                        )
                                    }
                                }
                            }
                        }
                        EDataTypeProcess.Employee.value, -> {
                            val inputValueData = inputConfig.inputValue?.listData
                            if (inputValueData == null) {
                                return
                            } else {
                                val groupList = ArrayList<ProcessEmployee>()
                                val listGroupInput: ArrayList<ProcessEmployee> =
                                    inputConfig.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList(
                                            it,
                                            object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                        )
                                    } ?: arrayListOf()
                                if (listGroupInput.isNullOrEmpty()) {
                                    return
                                }

                                //phần tử trong inputData có trong value hay k
                                var countConditionSuccess = 0
                                // Same counting as for organizations, matched on userID.
                                displayFieldSettingEntity?.value?.listData?.forEach { conditionDisplay ->
                                    val find =
                                        listGroupInput.any { inputValue -> inputValue.userID == conditionDisplay.userID }
                                    if (find) {
                                        countConditionSuccess++
                                    }
                                }
                                when {
                                    displayFieldSettingEntity?.operator == "=" -> {
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && displayFieldSettingEntity.value?.listData?.size == listGroupInput.size)
                                        )
                                    }

                                    displayFieldSettingEntity?.operator == "contains" -> {
                                        // trường hợp đặc biệt điều kiện hiển thị là chứa nhưng không có phần tử nào trong danh sách
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && listGroupInput.size >= 1)
                                        )
                                    }

                                    else -> {
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            !(displayFieldSettingEntity?.value?.listData?.size == countConditionSuccess || displayFieldSettingEntity?.value?.listData?.size == listGroupInput.size)
                                        )
                                    }
                                }
                            }
                        }
                        EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value -> {
                            // DateTime values are parsed with the same day-only pattern as Date
                            // values.
                            val inputValue =
                                inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
                            val numberValueCondition =
                                displayFieldSettingEntity?.value?.fromValue.toString()
                                    .toDate("dd/MM/yyyy")
                            val numberValueCondition2 = displayFieldSettingEntity?.value?.toValue
                                .toString()
                                .toDate("dd/MM/yyyy")
                            // "=", "contains" and "<>" compare the parsed values directly. The
                            // ordering operators compare milliseconds from toDateTime.
                            when (displayFieldSettingEntity?.operator) {
                                "=", "contains" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition == inputValue)
                                    )
                                }
                                "<>" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition != inputValue)
                                    )
                                }
                                ">" -> {
                                    // A date that toDateTime cannot read counts as 0L, so it sorts
                                    // before every real date.
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        ((numberValueCondition.toDateTime()?.time
                                            ?: 0L) < (inputValue.toDateTime()?.time ?: 0L))
                                    )
                                }
                                ">=" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        ((numberValueCondition.toDateTime()?.time
                                            ?: 0L) < (inputValue.toDateTime()?.time
                                            ?: 0L) || (numberValueCondition.toDateTime()?.time
                                            ?: 0L) == (inputValue.toDateTime()?.time ?: 0L))
                                    )
                                }
                                "<" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        ((numberValueCondition.toDateTime()?.time
                                            ?: 0L) > (inputValue.toDateTime()?.time ?: 0L))
                                    )
                                }
                                "<=" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        ((numberValueCondition.toDateTime()?.time
                                            ?: 0L) > (inputValue.toDateTime()?.time
                                            ?: 0L) || (numberValueCondition.toDateTime()?.time
                                            ?: 0L) == (inputValue.toDateTime()?.time ?: 0L))
                                    )
                                }
                                else -> {
                                    // A strict range as for numbers: after toValue and before
                                    // fromValue.
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        ((inputValue.toDateTime()?.time
                                            ?: 0L) > (numberValueCondition2.toDateTime()?.time
                                            ?: 0L) && (inputValue.toDateTime()?.time
                                            ?: 0L) < (numberValueCondition.toDateTime()?.time
                                            ?: 0L))
                                    )
                                }
                            }
                        }
                        EDataTypeProcess.ApplicationScope.value,
                        EDataTypeProcess.EmployeeType.value,
                        EDataTypeProcess.LineDepartment.value,
                        -> {
                            when {
                                // These types hold a single ID. Without one there is nothing to
                                // compare, so the method returns before consumer is called.
                                inputConfig.inputValue?.ID == null -> {
                                    return
                                }
                            }
                            var countCondition = 0
                            // Counts the condition items equal to the one input ID.
                            displayFieldSettingEntity?.value?.listData?.forEach {
                                if ((inputConfig.inputValue?.ID) == it.ID) {
                                    countCondition++
                                }
                            }

                            when {
                                // Shows the fields only when every condition item equals the input
                                // ID. Condition [X] with input X shows them, while condition [X,Y]
                                // with distinct items cannot match. An empty condition list gives
                                // 0 == 0 and shows them.
                                displayFieldSettingEntity?.operator == "=" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (displayFieldSettingEntity.value?.listData?.size == countCondition)
                                    )
                                }
                                // Same test as "=", because the input holds just one ID.
                                displayFieldSettingEntity?.operator == "contains" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (displayFieldSettingEntity.value?.listData?.size == countCondition)
                                    )

                                }
                                else -> {
                                    // The exact opposite of "=". A null condition list counts as a
                                    // mismatch here, so the fields show.
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (!(displayFieldSettingEntity?.value?.listData?.size == countCondition))
                                    )
                                }
                            }
                        }
                        EDataTypeProcess.JobPosition.value, -> {
                            val inputValueData = inputConfig.inputValue?.listData
                            if (inputValueData == null) {
                                return
                            } else {
                                val groupList = ArrayList<JobPositionEntity>()
                                val listGroupInput: ArrayList<JobPositionEntity> =
                                    inputConfig.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList(
                                            it,
                                            object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                        )
                                    } ?: arrayListOf()
                                if (listGroupInput.isNullOrEmpty()) {
                                    return
                                }

                                //phần tử trong inputData có trong value hay k
                                var countConditionSuccess = 0
                                displayFieldSettingEntity?.value?.listData?.forEach {
                                    when {
                                        // Same counting as for organizations, matched on
                                        // jobPositionID.
                                        listGroupInput.any { filter -> filter.jobPositionID == (it.jobPositionID) } -> countConditionSuccess++
                                    }
                                }
                                when {
                                    displayFieldSettingEntity?.operator == "=" -> {
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && displayFieldSettingEntity.value?.listData?.size == listGroupInput.size)
                                        )
                                    }
                                    displayFieldSettingEntity?.operator == "contains" -> {
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && listGroupInput.size >= 1)
                                        )
                                    }
                                    else -> {
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            !(displayFieldSettingEntity?.value?.listData?.size == countConditionSuccess || displayFieldSettingEntity?.value?.listData?.size == listGroupInput.size)
                                        )
                                    }
                                }
                            }
                        }
                    }
                    when {
                        // consumer runs only after a full evaluation with a non-null layout.
                        listFormLayout != null -> consumer.invoke(listFormLayout)
                    }
                }
                else -> {
                    // đếm số lựa chọn đang được check có trong điều kiện
                    var countConditionSuccess = 0
                    // Select fields: counts each checked option that appears in the condition
                    // list, matched by optionID.
                    inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked == true }
                        ?.forEach { checkedItem ->
                            when {
                                // Skips counting when there is no condition, so the count stays 0.
                                displayFieldSettingEntity == null -> return@forEach
                            }
                            displayFieldSettingEntity?.value?.listData?.forEach { check ->
                                when {
                                    checkedItem.optionID == check.optionID -> {
                                        countConditionSuccess++
                                    }
                                }
                            }
                        }
                    when {
                        displayFieldSettingEntity?.operator == "=" -> {
                            when {
                                // Shows the fields when every condition option is checked and no
                                // more options are checked than the condition lists. With
                                // condition [a,b], checking a and b shows them, while checking a,
                                // b and c hides them (2 < 3).
                                displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && (displayFieldSettingEntity.value?.listData?.size
                                    ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked == true }
                                    ?: 0) -> {
                                    // Only layout fields whose inputCode matches a target are
                                    // changed. When several layout fields share a code, only the
                                    // first is changed, and target codes missing from the layout
                                    // are ignored.
                                    displayFieldSettingEntity.listFieldDisplay?.forEach { input ->
                                        listFormLayout?.find { it.inputCode == input.inputCode }
                                            ?.let { field ->
                                                field.isShow = true
                                            }
                                    }
                                }
                                else -> {
                                    displayFieldSettingEntity.listFieldDisplay?.forEach { input ->
                                        listFormLayout?.find { it.inputCode == input.inputCode }
                                            ?.let { field ->
                                                field.isShow = false
                                            }
                                    }

                                }
                            }
                        }
                        // Shows the fields when every condition option is checked and at least one
                        // option is checked. Extra checks are allowed.
                        displayFieldSettingEntity?.operator == "contains" -> {
                            when {
                                (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked == true }
                                    ?: 0) >= 1) -> {
                                    displayFieldSettingEntity.listFieldDisplay?.forEach { input ->
                                        listFormLayout?.find { it.inputCode == input.inputCode }
                                            ?.let { field ->
                                                field.isShow = true
                                            }
                                    }
                                }
                                else -> {
                                    displayFieldSettingEntity.listFieldDisplay?.forEach { input ->
                                        listFormLayout?.find { it.inputCode == input.inputCode }
                                            ?.let { field ->
                                                field.isShow = false
                                            }
                                    }

                                }
                            }
                        }
                        else -> {
                            // Shows the fields when at least one option is checked and not every
                            // condition option is checked. With condition [a,b], checking only c
                            // shows them, while checking nothing hides them.
                            when {
                                (displayFieldSettingEntity?.value?.listData?.size != countConditionSuccess && (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked == true }
                                    ?: 0) >= 1) -> {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { input ->
                                        listFormLayout?.find { it.inputCode == input.inputCode }
                                            ?.let { field ->
                                                field.isShow = true
                                            }
                                    }
                                }
                                else -> {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { input ->
                                        listFormLayout?.find { it.inputCode == input.inputCode }
                                            ?.let { field ->
                                                field.isShow = false
                                            }
                                    }
                                }
                            }
                        }
                    }
                    when {
                        listFormLayout != null -> consumer.invoke(listFormLayout)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a failed number parse, ends the evaluation here. Fields
            // already toggled keep their new state, and consumer is not called.
            MISACommon.handleException(e)
        }
    }
}
