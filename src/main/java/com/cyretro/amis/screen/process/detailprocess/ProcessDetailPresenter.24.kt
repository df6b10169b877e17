package com.cyretro.amis.screen.process.detailprocess

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.ProcessCommon

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(), IProcessDetailContact.IProcessDetailPresenter {
    private var mData: DetailProcessResponse? = null
    private var mListStepExecution = ArrayList<StepExecution>()

    // Validates the required inputs, then builds the data to send and requests the next step
    override fun validateSendByAction(listFormLayout: ArrayList<InputConfig>?, actionType: Int?, context: Context, isLastParallel: Boolean, consumer: ((InputConfig) -> Unit)?): Boolean {

        // Only inputs marked required are checked here. The first failing input stops validation:
        // it shows a message, is handed to consumer, and false is returned with no next-step
        // request.
        listFormLayout?.filter { it.isRequired?.isBoolean() == true }?.forEach { inputConfig ->
            when (inputConfig.dataType) {
                EDataTypeProcess.ApplicationScope.value,
                EDataTypeProcess.EmployeeType.value,
                EDataTypeProcess.LineDepartment.value,
                -> {
                    if (inputConfig.inputValue?.ID == null) {
                        view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }

                EDataTypeProcess.Profile.value -> {
                    // A profile counts as selected only when listData is present and holds at
                    // least one item.
                    val isSelectProfile = inputConfig.inputValue?.listData != null && (inputConfig.inputValue?.listData as ArrayList<*>).isNotEmpty()
                    if (!isSelectProfile) {
                        MISACommon.showToastError(AMISApplication.mInstance, AMISApplication.mInstance.getString(R.string.process_please_update_profile))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                    // Even with a profile selected, sending is blocked when this input's
                    // listStepID includes the current step and the profile has not been marked as
                    // updated.
                    if (inputConfig.isUpDateProfile != true
                        && inputConfig.dataTypeSetting?.listStepID?.firstOrNull { it == getStepCurrent() } != null
                    ) {
                        MISACommon.showToastError(AMISApplication.mInstance, AMISApplication.mInstance.getString(R.string.process_please_update_profile))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }

                // Multiple select, single select, checkbox
                EDataTypeProcess.ValueSelect.value,
                EDataTypeProcess.Checkbox.value,
                EDataTypeProcess.MultipleSelect.value,
                EDataTypeProcess.ValueSelect.value,
                -> {
                    if (inputConfig.dataTypeSetting?.listOption?.filter { it.isChecked }.isNullOrEmpty()) {
                        view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }

                // Bảng
                EDataTypeProcess.Table.value -> {
                    // A table flagged isRequireProfile blocks sending whatever its rows hold.
                    if (inputConfig.isRequireProfile == true) {
                        view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                    // Each row must have a value in every required column shown at the current step
                    val listData = MISACommon.convertJsonToList(inputConfig.inputValue?.listData?.toJson()
                        ?: "", object : TypeToken<ArrayList<JsonObject>>() {}.type)
                    listData?.forEach { option ->
                        inputConfig.dataTypeSetting?.listOption?.filter { it.isRequired == true && it.controlType != EDataTypeProcess.AutoIncrement.value }?.forEach mForEach@{ dataTypeSetting ->
                            if (dataTypeSetting.settingColumn != null
                                && dataTypeSetting.settingColumn?.isShowAll?.isBoolean() != true
                                && dataTypeSetting.settingColumn?.listStep?.firstOrNull { it.stepID == getStepCurrent() }?.isView != true
                            ) {
                                // A column is skipped only when it has a settingColumn, is not
                                // shown at every step, and is not viewable at the current step.
                                // Columns without a settingColumn are always checked.
                                return@mForEach
                            }
                            // Row cells are keyed as "Header/" plus the optionID, so optionID 7 is
                            // read from "Header/7".
                            val value = option.get("Header/${dataTypeSetting.optionID}")
                            if (value == null || value.toString().isEmpty()) {
                                view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                                consumer?.invoke(inputConfig)
                                return false
                            }
                        }
                    }

                    // With no rows the loop above checks nothing, so a missing table fails here if
                    // any column other than auto-increment is required.
                    if (inputConfig.inputValue?.listData == null
                        && inputConfig.dataTypeSetting?.listOption?.filter { it.controlType != EDataTypeProcess.AutoIncrement.value }?.firstOrNull { it.isRequired == true } != null
                    ) {
                        view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }

                EDataTypeProcess.SubTasks.value -> {
                    // Every subtask must be checked, so 3 checked out of 4 fails. If listOption is
                    // null, both sizes are null and the check passes.
                    val selectedCount = inputConfig.dataTypeSetting?.listOption?.filter { it.isChecked }
                    val allCount = inputConfig.dataTypeSetting?.listOption
                    if (selectedCount?.size != allCount?.size) {
                        view.showMessage(context.getString(R.string.validate_sub_task_process))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }

                EDataTypeProcess.Employee.value,
                EDataTypeProcess.UploadFile.value,
                EDataTypeProcess.Email.value,
                EDataTypeProcess.Supplier.value,
                EDataTypeProcess.RequestsForAdvances.value,
                EDataTypeProcess.JobPosition.value,
                EDataTypeProcess.ApplicationUnit.value,
                EDataTypeProcess.Organization.value,
                EDataTypeProcess.LoadFile.value,
                -> {
                    // Only a null listData fails here. An empty list passes.
                    if (inputConfig.inputValue?.listData == null) {
                        view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }
                else -> {
                    // Covers all remaining types, which need a non-null valueInput whose text is
                    // not empty.
                    if (inputConfig.inputValue?.valueInput == null || inputConfig.inputValue?.valueInput.toString().isEmpty()) {
                        view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }
            }
        }

        // This pass covers every Profile input, required or not.
        listFormLayout?.filter { it.dataType == EDataTypeProcess.Profile.value }?.forEach { model ->
            if (model.isRequireProfile == true) {
                view.showMessage(context.getString(R.string.process_please_update_profile))
                consumer?.invoke(model)
                return false
            }
        }
        val listSendInput = ArrayList<InputConfig>()
        // Inputs without an inputCode are never sent. mapDataSend runs before the copy is built,
        // so the copy takes the inputValue as it stands after mapping.
        listFormLayout?.filter { it.inputCode != null }?.forEach {
            mapDataSend(it)
            listSendInput.add(
                InputConfig(
                    dataType = it.dataType,
                    inputName = it.inputName,
                    inputCode = it.inputCode,
                    inputValue = it.inputValue,
                    isDisplay = it.isDisplay,
                )
            )
        }
        // Add the inputs of the execution data that are not in the send list yet
        mData?.processExecution?.data?.forEach {
            // A form input overrides an execution data item with the same inputCode. Only codes
            // the form lacks are added from the execution data.
            if (listSendInput.find { config -> config.inputCode == it.inputCode } == null) {
                val newMappingItem = InputConfig(
                    dataType = it.dataType,
                    document = it.document,
                    inputCode = it.inputCode,
                    inputName = it.inputName,
                    inputValue = it.inputValue,
                    isDisplay = it.isDisplay
                )

                // A ValueSelect with no value is sent as an InputValue holding an empty listData,
                // not as null.
                if (it.dataType == EDataTypeProcess.ValueSelect.value && newMappingItem.inputValue == null) {
                    newMappingItem.inputValue = InputValue()
                    newMappingItem.inputValue?.listData = arrayListOf()
                }
                listSendInput.add(newMappingItem)
            }
        }

        // Runs only after the send list holds both the form inputs and the execution inputs.
        ProcessCommon.getListData(listSendInput)
        // Uses the step of the current user's active execution when there is one. Otherwise it
        // falls back to the first active step version.
        val currentStepExecutionByUser = mListStepExecution.find { it.executorID == AppPreferences.cacheUser.userID && it.isActive == true }
        val currentStepVersion = if (currentStepExecutionByUser == null) {
            mData?.processStepVersion?.find { it.isActive == true }
        } else {
            mData?.processStepVersion?.find { it.isActive == true && it.processStepID == currentStepExecutionByUser.processStepID }
        }
        // A failure while building or sending the request is handled here, and the method still
        // returns true.
        try {
            getNextStep(ParamGetNextStep(actionType, currentStepVersion?.sortOrder, mData?.processExecution?.processExecutionID,
                currentStepVersion?.processStepVersionID, null, currentStepVersion?.processVersionID, null, listSendInput, null, isLastParallel))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

        // True means validation passed and the request was attempted, not that the next step
        // succeeded.
        return true
    }

}
