package com.cyretro.amis.screen.process.detailprocess

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.toJson
import java.lang.reflect.Type

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    private var mData: DetailProcessResponse? = null

    /**
     * Gọi bước tiếp theo
     */
    override fun validateSendFirst(
        listFormLayout: ArrayList<InputConfig>?,
        context: Context,
        consumer: ((InputConfig) -> Unit)?
    ): Boolean {
        // kiểm tra xác thực thông tin form nhập
        listFormLayout?.filter {
            // Only required inputs are checked, in list order; the first failure shows a message,
            // hands that input to consumer and returns false, so later inputs are not checked.
            it.isRequired?.isBoolean == true
        }?.forEach { it ->
            val dataType = it.dataType
            // These types count as filled only when the selected value has an ID.
            if (dataType == EDataTypeProcess.ApplicationScope.value || dataType == EDataTypeProcess.EmployeeType.value || dataType == EDataTypeProcess.LineDepartment.value) {
                if (it.inputValue?.ID == null) {
                    getView().showMessage(
                        context.getString(
                            R.string.validate_profile_input,
                            it.inputConfigName
                        )
                    )
                    if (consumer != null) {
                        consumer(it)
                    }
                    return false
                }
            } else if (dataType == EDataTypeProcess.ValueSelect.value
                || dataType == EDataTypeProcess.Checkbox.value
                || dataType == EDataTypeProcess.MultipleSelect.value
                || dataType == EDataTypeProcess.ValueSelect.value
            ) {
                // let also runs when listOption is null, so a missing option list fails the same
                // way as one with nothing checked.
                it.dataTypeSetting?.listOption?.filter {
                    it.isChecked
                }.let { listChecked ->
                    if (listChecked == null || listChecked.isEmpty()) {
                        getView().showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                it.inputConfigName
                            )
                        )
                        if (consumer != null) {
                            consumer(it)
                        }
                        return false
                    }
                }
            } else if (dataType == EDataTypeProcess.Table.value) {

                // A table that needs a profile is rejected before any of its rows are looked at.
                if (it.isRequireProfile == true){
                    getView().showMessage(context.getString(R.string.process_please_update_profile))
                    if (consumer != null) {
                        consumer(it)
                    }
                    return false
                }

                // Rows are re-read as JSON objects; a cell is looked up by the key
                // "Header/<optionID>" of its column. AutoIncrement columns are never required
                // here.
                val listData: Type = object : TypeToken<ArrayList<JsonObject>>() {}.type
                MISACommon.convertJsonToList<JsonObject>(
                    it.inputValue?.listData?.toJson() ?: "",
                    listData
                )?.forEach { item ->
                    it.dataTypeSetting?.listOption?.filter { option ->
                        option.isRequired == true && option.controlType != EDataTypeProcess.AutoIncrement.value
                    }?.filter {
                        // columns that are not visible at the current step are skipped
                        val isHidden =
                            it.settingColumn != null && it.settingColumn?.isShowAll?.isBoolean != true && it.settingColumn?.listStep?.firstOrNull { step ->
                                step.stepID == stepCurrent
                            }?.isView != true
                        // A column is hidden only when it has settingColumn, isShowAll is not
                        // true, and the step matching stepCurrent is absent or not isView; with no
                        // settingColumn it is always checked.
                        !isHidden
                    }?.forEach { option ->
                        if (item["Header/${option.optionID}"] == null || item["Header/${option.optionID}"].toString().isEmpty()) {
                            getView().showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    it.inputConfigName
                                )
                            )
                            if (consumer != null) {
                                consumer(it)
                            }
                            return false
                        }
                    }
                }

                // With no rows at all, the table fails only if some non-AutoIncrement column is
                // required. An empty but non-null list skips this and the row loop finds nothing,
                // so it passes.
                if (it.inputValue?.listData == null) {
                    val checkMessage =
                        it.dataTypeSetting?.listOption?.filter { it -> it.controlType != EDataTypeProcess.AutoIncrement.value }?.firstOrNull { option ->
                            option.isRequired == true
                        }
                    if (checkMessage != null) {
                        getView().showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                it.inputConfigName,
                            )
                        )
                        if (consumer != null) {
                            consumer(it)
                        }
                        return false
                    }
                }
            } else if (dataType == EDataTypeProcess.SubTasks.value) {
                // Every sub-task must be checked. If listOption is null, both counts are null and
                // the check passes.
                val countChecked = it.dataTypeSetting?.listOption?.count { itCount ->
                    itCount.isChecked
                }
                val countSize = it.dataTypeSetting?.listOption?.size
                if (countChecked != countSize) {
                    getView().showMessage(context.getString(R.string.validate_sub_task_process))
                    if (consumer != null) {
                        consumer(it)
                    }
                    return false
                }
            } else if (dataType != EDataTypeProcess.Employee.value &&
                dataType != EDataTypeProcess.Profile.value &&
                dataType != EDataTypeProcess.UploadFile.value &&
                dataType != EDataTypeProcess.Email.value &&
                dataType != EDataTypeProcess.Supplier.value &&
                dataType != EDataTypeProcess.RequestsForAdvances.value &&
                dataType != EDataTypeProcess.ApplicationUnit.value &&
                dataType != EDataTypeProcess.Organization.value &&
                dataType != EDataTypeProcess.LoadFile.value
            ) {
                // kiểu thường, chỉ cần có value là ok
                if (it.inputValue?.valueInput == null || it.inputValue?.valueInput.toString().isEmpty()) {
                    getView().showMessage(
                        context.getString(
                            R.string.validate_profile_input,
                            it.inputConfigName
                        )
                    )
                    if (consumer != null) {
                        consumer(it)
                    }
                    return false
                }
            } else {
                // The remaining listed types keep their value in listData; a null or empty list
                // fails.
                val listData = it.inputValue?.listData?.toJson()?.let { item ->
                    MISACommon.convertJsonToList<Any>(
                        item,
                        object : TypeToken<ArrayList<Any>>() {}.type,
                    )
                }
                if (listData == null || listData.isEmpty()) {
                    getView().showMessage(
                        context.getString(
                            R.string.validate_profile_input,
                            it.inputConfigName
                        )
                    )
                    if (consumer != null) {
                        consumer(it)
                    }
                    return false
                }

            }
        }

        // Profile inputs are checked again whether or not they are required, and only after every
        // required input has passed.
        listFormLayout?.filter {
            it.dataType == EDataTypeProcess.Profile.value
        }?.forEach {
            if (it.isRequireProfile == true){
                getView().showMessage(context.getString(R.string.process_please_update_profile))
                if (consumer != null) {
                    consumer(it)
                }
                return false
            }
        }



        // The step with sortOrder 10000 is the target unless an active execution below overrides
        // it.
        var stepSend = mData?.processStepVersion?.firstOrNull {
            it.sortOrder == 10000
        }
        // an active step assigned to the current user takes precedence
        mData?.stepExecution?.filter {
            it.isActive == true
        }?.forEach { stepExecution ->
            getMData()?.processStepVersion?.forEach {
                if (stepExecution.processStepID == it.processStepID && stepExecution.executor?.executorDetail?.firstOrNull {
                        it.userID == AppPreferences.cacheUser.userID
                    } != null) {
                    stepSend = it
                }
            }
        }
        // Only inputs with an inputCode are sent. mapDataSend runs first so the copy takes the
        // mapped inputValue, and the copy carries only these five fields.
        val listStepConfig = ArrayList<InputConfig>()
        listFormLayout?.filter {
            it.inputCode != null
        }?.forEach {
            mapDataSend(it)
            listStepConfig.add(
                InputConfig(
                    dataType = it.dataType,
                    inputName = it.inputName,
                    inputCode = it.inputCode,
                    inputValue = it.inputValue,
                    isDisplay = it.isDisplay
                )
            )
        }

        // An execution whose status is CreateProcess moves to the next step; any other status,
        // including no execution, creates the process.
        val actionType =
            if (mData?.processExecution?.status == ActionExecutionEnum.CreateProcess.value) ActionExecutionEnum.MoveNext.value else ActionExecutionEnum.CreateProcess.value

        getNextStepSend(
            ParamGetNextStep(
                actionType = actionType,
                actionText = 10000,
                processExecutionID = mData?.processExecution?.processExecutionID,
                nextStepVersionID = stepSend?.processStepVersionID,
                processID = mData?.processVersion?.processVersionID,
                inputInfo = listStepConfig
            )
        )
        // true only means the request was issued, not that it succeeded.
        return true
    }

}
