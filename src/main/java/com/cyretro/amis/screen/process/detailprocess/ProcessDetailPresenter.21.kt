package com.cyretro.amis.screen.process.detailprocess

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.ProcessCommon

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {
    /**
     * Step executions of this process, searched to find the active step of the current user.
     */
    private var mListStepExecution: java.util.ArrayList<StepExecution> = arrayListOf()
    private var mData: DetailProcessResponse? = null

    /**
     * Checks the required inputs before completing the step, then sends the collected
     * input data to request the next step.
     */
    override fun validateCompleteProcess(
        listFormLayout: ArrayList<InputConfig>?,
        context: Context,
        consumer: ((InputConfig) -> Unit)?
    ): Boolean {
        // Only required fields are checked, in list order. The first failing field stops the whole
        // check: its message is shown, the consumer receives that field, and false is returned.
        // Later fields are not looked at.
        listFormLayout?.filter { it.isRequired?.isBoolean() == true }
            ?.forEach { itemFormData ->
                when (itemFormData.dataType) {
                    EDataTypeProcess.ApplicationScope.value, EDataTypeProcess.EmployeeType.value, EDataTypeProcess.LineDepartment.value -> {
                        if (itemFormData.inputValue?.ID == null) {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    itemFormData.inputConfigName
                                )
                            )
                            consumer?.invoke(itemFormData)
                            return false
                        }
                    }
                    EDataTypeProcess.Profile.value -> {
                        // Profile errors go out as a toast through the application instance rather
                        // than through the view.
                        if (itemFormData.inputValue?.listData == null || (itemFormData.inputValue?.listData as ArrayList<*>).isEmpty()) {
                            MISACommon.showToastError(
                                AMISApplication.mInstance,
                                AMISApplication.mInstance.getString(R.string.process_please_update_profile)
                            )
                            consumer?.invoke(itemFormData)
                            return false
                        } else if (itemFormData.isUpDateProfile != true) {
                            // A Profile that has data but is not marked as updated fails only when
                            // the current step is listed in listStepID.
                            if (itemFormData.dataTypeSetting?.listStepID?.firstOrNull { it == getStepCurrent() } != null) {
                                MISACommon.showToastError(
                                    AMISApplication.mInstance,
                                    AMISApplication.mInstance.getString(R.string.process_please_update_profile)
                                )
                                consumer?.invoke(itemFormData)
                                return false
                            }
                        }
                    }
                    EDataTypeProcess.ValueSelect.value, EDataTypeProcess.Checkbox.value, EDataTypeProcess.MultipleSelect.value -> {
                        if (itemFormData.dataTypeSetting?.listOption?.filter { it.isChecked }
                                .isNullOrEmpty()
                        ) {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    itemFormData.inputConfigName
                                )
                            )
                            consumer?.invoke(itemFormData)
                            return false
                        }
                    }
                    EDataTypeProcess.SubTasks.value -> {
                        // Every option must be checked. If listOption is null, both counts are
                        // null and compare equal, so the field passes.
                        if (itemFormData.dataTypeSetting?.listOption?.count { it.isChecked } != itemFormData.dataTypeSetting?.listOption?.count()) {
                            view?.showMessage(context.getString(R.string.validate_sub_task_process))
                            consumer?.invoke(itemFormData)
                            return false
                        }
                    }
                    EDataTypeProcess.Table.value -> {
                        // listData is round-tripped through JSON so that each table row can be
                        // read as a JsonObject keyed by "Header/<optionID>".
                        val listDataTable = MISACommon.convertJsonToList(
                            itemFormData.inputValue?.listData?.toJson() ?: "",
                            object : TypeToken<ArrayList<JsonObject>>() {}.type
                        )
                        listDataTable?.forEach { jsonObject ->
                            itemFormData.dataTypeSetting?.listOption?.filter {
                                // AutoIncrement columns are never checked, because their values
                                // are not entered by the user.
                                it.isRequired == true && it.controlType != EDataTypeProcess.AutoIncrement.value
                            }?.forEach {
                                // nếu cột không có cấu hình, hiển thị tất cả hoặc cột này là time line có hiển thị ở step hiện tại thì mới validate và bắt buộc nhập
                                if (it.settingColumn == null || it.settingColumn?.isShowAll?.isBoolean() == true || it.settingColumn?.listStep?.firstOrNull { step -> step.stepID == getStepCurrent() }?.isView == true) {
                                    if (jsonObject.get("Header/${it.optionID}") == null || jsonObject.get("Header/${it.optionID}").toString().isEmpty()) {
                                        view?.showMessage(
                                            context.getString(
                                                R.string.validate_profile_input,
                                                itemFormData.inputConfigName
                                            )
                                        )
                                        consumer?.invoke(itemFormData)
                                        return false
                                    }
                                }
                            }
                        }
                        // With no rows at all, the table fails if any non-AutoIncrement column is
                        // required.
                        if (itemFormData.inputValue?.listData == null) {
                            itemFormData.dataTypeSetting?.listOption?.filter { it.controlType != EDataTypeProcess.AutoIncrement.value }
                                ?.firstOrNull { it.isRequired == true }?.let {
                                    view?.showMessage(
                                        context.getString(
                                            R.string.validate_profile_input,
                                            itemFormData.inputConfigName
                                        )
                                    )
                                    consumer?.invoke(itemFormData)
                                    return false
                                }
                        }
                    }
                    EDataTypeProcess.Employee.value,
                    EDataTypeProcess.Email.value,
                    EDataTypeProcess.JobPosition.value,
                    EDataTypeProcess.ApplicationUnit.value,
                    EDataTypeProcess.UploadFile.value,
                    EDataTypeProcess.Supplier.value,
                    EDataTypeProcess.RequestsForAdvances.value,
                    EDataTypeProcess.Organization.value,
                    EDataTypeProcess.LoadFile.value -> {
                        // Only a null listData fails here; an empty list passes.
                        if (itemFormData.inputValue?.listData == null) {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    itemFormData.inputConfigName
                                )
                            )
                            consumer?.invoke(itemFormData)
                            return false
                        }
                    }
                    else -> {
                        // A value that is present but turns into an empty string counts as
                        // missing.
                        if (itemFormData.inputValue?.valueInput == null || itemFormData.inputValue?.valueInput?.toString()?.isEmpty() == true) {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    itemFormData.inputConfigName
                                )
                            )
                            consumer?.invoke(itemFormData)
                            return false
                        }
                    }
                }
            }
        // This second pass covers every Profile field, required or not. Any field still flagged
        // isRequireProfile blocks completion.
        listFormLayout?.filter { it.dataType == EDataTypeProcess.Profile.value }
            ?.forEach {
                if (it.isRequireProfile == true) {
                    view?.showMessage(context.getString(R.string.process_please_update_profile))
                    consumer?.invoke(it)
                    return false
                }
            }
        // Only fields with an inputCode are sent. Just the type, code, name and value are copied
        // into a new InputConfig.
        val listDataSend = ArrayList<InputConfig>()
        listFormLayout?.filter { it.inputCode != null }?.forEach { itemSend ->
            mapDataSend(itemSend)
            val inputConfig = InputConfig()
            inputConfig.dataType = itemSend.dataType
            inputConfig.inputCode = itemSend.inputCode
            inputConfig.inputName = itemSend.inputName
            inputConfig.inputValue = itemSend.inputValue
            listDataSend.add(inputConfig)
        }
        // Saved execution data whose inputCode is not on the form is carried over unchanged. This
        // keeps the request holding the values from earlier steps as well as this one. Form values
        // win when both hold the same inputCode.
        mData?.processExecution?.data?.forEach {
            if (listDataSend.none { item -> item.inputCode == it.inputCode }) {
                listDataSend.add(InputConfig().apply {
                    this.dataType = it.dataType
                    this.inputCode = it.inputCode
                    this.inputValue = it.inputValue
                    this.inputName = it.inputName
                    this.isRequireProfile = false
                })
            }
        }
        // The step where the cached user is the active executor decides which step version is
        // completed.
        val itemStepMyProcess =
            mListStepExecution.firstOrNull { it.executorID == AppPreferences.cacheUser.userID && it.isActive == true }

        val itemStepData: NextStepData? =
            if (itemStepMyProcess == null) {
                // With no such step, the first active step version is used instead. When none is
                // found, the body gets null sort order and ids.
                mData?.processStepVersion?.firstOrNull { it.isActive == true }
            } else {
                mData?.processStepVersion?.firstOrNull { it.isActive == true && it.processStepID == itemStepMyProcess.processStepID }
            }
        // Runs on the final list, carried-over entries included, before the body is built from it.
        ProcessCommon.getListData(listDataSend)
        try {
            val body = ParamGetNextStep(
                ActionExecutionEnum.Complete.value,
                itemStepData?.sortOrder,
                mData?.processExecution?.processExecutionID,
                itemStepData?.processStepVersionID,
                null,
                itemStepData?.processVersionID,
                null,
                listDataSend
            )
            getNextStep(body)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // True only means validation passed and a request was attempted, not that the next step
        // was reached.
        return true
    }

}
