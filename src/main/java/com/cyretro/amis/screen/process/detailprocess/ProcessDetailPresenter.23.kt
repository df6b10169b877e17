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
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.ProcessCommon

/**
 * Presenter for the process detail screen: it checks form inputs against the chosen action and
 * builds the request for the next or previous step.
 */
class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(), IProcessDetailContact.IProcessDetailPresenter {

    //Dữ liệu quy trình
    private var mData: DetailProcessResponse? = null

    //Danh sách bước thực thi
    private var mListStepExecution = ArrayList<StepExecution>()

    /**
     * Returns false on the first required field that fails, after showing one message for it.
     * Returns true once the step request has been attempted.
     */
    override fun validateReturnByActionType(
        listFormLayout: ArrayList<InputConfig>?,
        actionType: Int?,
        context: Context,
        isLastParallel: Boolean
    ): Boolean {
        val resultInputs = arrayListOf<InputConfig>()

        val listActionTypeInvalid = arrayListOf(
            ActionExecutionEnum.Rejected.value,
            ActionExecutionEnum.MovePrevious.value
        )
        // Rejected and MovePrevious skip required-field checks, but the form data is still
        // collected and sent below.
        if (actionType !in listActionTypeInvalid) {
            // forEach is inline, so each "return false" in this loop leaves the whole method, not
            // just the current field.
            listFormLayout?.filter { it.isRequired?.isBoolean() == true }?.forEach {
                val isValid: Boolean = when (it.dataType) {
                    //Kiểm tra loại danh sách lựa chọn
                    EDataTypeProcess.ValueSelect.value, EDataTypeProcess.Checkbox.value, EDataTypeProcess.MultipleSelect.value -> {
                        // A choice field fails when no option is checked, or when it has no option
                        // list at all.
                        if (it.dataTypeSetting?.listOption?.filter { it.isChecked }.isNullOrEmpty()) {
                            getView()?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input, it.inputConfigName
                                )
                            )
                            return false
                        }
                        true
                    }
                    //Kiểm tra loại thêm bảng
                    EDataTypeProcess.Table.value -> {
                        // Table rows are turned back into JSON so each row can be read as a
                        // JsonObject keyed "Header/<optionID>".
                        val data = it.inputValue?.listData?.toJson() ?: ""
                        val listInputValue =
                            MISACommon.convertJsonToList<JsonObject>(data, object : TypeToken<ArrayList<JsonObject>>() {}.type)
                        if (listInputValue.isNullOrEmpty()) {
                            getView()?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input, it.inputConfigName
                                )
                            )
                            return false
                        }
                        listInputValue.forEach { inputValue ->
                            val listValid = it.dataTypeSetting?.listOption
                            if (listValid.isNullOrEmpty()) {
                                // This is a local return: with no column settings, only the
                                // current row is skipped.
                                return@forEach
                            }
                            // Only required columns are checked. AutoIncrement columns are
                            // excluded because they are not typed in.
                            listValid.filter { validateOption ->
                                validateOption.isRequired == true && validateOption.controlType != EDataTypeProcess.AutoIncrement.value
                            }.forEach { realValid ->
                                if (realValid.settingColumn != null && (realValid.settingColumn?.isShowAll?.isBoolean() != true && realValid.settingColumn?.listStep?.find {
                                        it.stepID == getStepCurrent()
                                    }?.isView != true)) {
                                    return@forEach
                                }
                                // Trường hợp không nhập
                                if (inputValue.get("Header/${realValid.optionID}") != null) {
                                    if (inputValue.get("Header/${realValid.optionID}").toString().isEmpty()) {
                                        getView()?.showMessage(
                                            context.getString(
                                                R.string.validate_profile_input, it.inputConfigName
                                            )
                                        )
                                        return false
                                    }
                                } else {
                                    // A required column whose key is absent from the row fails the
                                    // same way as an empty value.
                                    getView()?.showMessage(
                                        context.getString(
                                            R.string.validate_profile_input, it.inputConfigName
                                        )
                                    )
                                    return false
                                }
                            }
                        }
                        // Even when every row passes, a null listData still fails the field.
                        if (it.inputValue?.listData != null) {
                            true
                        } else {
                            getView()?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input, it.inputConfigName
                                )
                            )
                            return false
                        }
                    }
                    //Kiểm tra loại công việc
                    EDataTypeProcess.SubTasks.value -> {
                        // Every subtask must be checked. If the option list is null, both sizes
                        // are null, so the check passes.
                        if (it.dataTypeSetting?.listOption?.filter { it.isChecked }?.size != it.dataTypeSetting?.listOption?.size) {
                            getView()?.showMessage(
                                context.getString(
                                    R.string.validate_sub_task_process
                                )
                            )
                            return false
                        }
                        true
                    }
                    //Kiểm tra loại danh sách:
                    //Nhân viên
                    //Đơn vị
                    //Email
                    //Vị trí công việc
                    //Đơn vị áp dụng
                    //Tải file lên
                    EDataTypeProcess.Employee.value, EDataTypeProcess.Organization.value, EDataTypeProcess.Email.value, EDataTypeProcess.JobPosition.value, EDataTypeProcess.ApplicationUnit.value, EDataTypeProcess.UploadFile.value, EDataTypeProcess.LoadFile.value -> {
                        // Only null is rejected here, so an empty but non-null list passes.
                        if (it.inputValue?.listData == null) {
                            getView()?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input, it.inputConfigName
                                )
                            )
                            return false
                        }
                        true
                    }
                    else -> {
                        // The value is compared through toString, so an empty string fails while
                        // any other non-null value passes.
                        if (it.inputValue?.valueInput == null || it.inputValue?.valueInput.toString().isEmpty()) {
                            getView()?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input, it.inputConfigName
                                )
                            )
                            return false
                        }
                        true
                    }
                }
            }
        }
        // Only fields with an inputCode are sent. Each one is copied with a subset of its
        // properties after mapDataSend prepares its value.
        listFormLayout?.filter { it.inputCode != null }?.forEach {
            //Parse value cho param
            mapDataSend(it)
            resultInputs.add(
                InputConfig(
                    dataType = it.dataType,
                    inputName = it.inputName,
                    inputCode = it.inputCode,
                    inputValue = it.inputValue,
                    isDisplay = it.isDisplay,
                )
            )
        }
        // Stored execution values are added only for codes not already in the form, so values from
        // the form take precedence.
        mData?.processExecution?.data?.forEach {
            if (resultInputs.none { inputConfig -> inputConfig.inputCode == it.inputCode }) {
                resultInputs.add(
                    InputConfig(
                        dataType = it.dataType,
                        inputCode = it.inputCode,
                        inputName = it.inputName,
                        inputValue = it.inputValue,
                    )
                )
            }
        }
        //Danh sách bước của quy trình đang xử lý
        //hoặc là bước tiếp theo cần di chuyển
        val stepExecution =
            mListStepExecution.find { it.executorID == AppPreferences.cacheUser?.userID && it.isActive == true }
        // Uses the step version that matches the current user's active step execution. If the user
        // has none, the first active version is used.
        val stepVersion = if (stepExecution == null) {
            mData?.processStepVersion?.find { it.isActive == true }
        } else {
            mData?.processStepVersion?.find { it.isActive == true && it.processStepID == stepExecution.processStepID }
        }

        ProcessCommon.getListData(resultInputs)
        // Failures here are handled and swallowed, so the true result means validation passed, not
        // that the request succeeded.
        try {
            getBackStep(
                ParamGetNextStep(
                    actionType = actionType,
                    stepOrder = stepVersion?.sortOrder,
                    processExecutionID = mData?.processExecution?.processExecutionID,
                    nextStepVersionID = stepVersion?.processStepVersionID,
                    processVersionID = stepVersion?.processVersionID,
                    resultInputs = resultInputs,
                    isLastParallel = isLastParallel
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return true
    }

}
