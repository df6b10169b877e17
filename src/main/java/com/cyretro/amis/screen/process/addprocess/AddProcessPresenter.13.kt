package com.cyretro.amis.screen.process.addprocess

import android.content.Context
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.addprocess.param.ParamValidateConditionStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ValidateConditionStepResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

class AddProcessPresenter : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {

    private var data: DataLayoutAddProcessEntity? = null
    override fun validateConditionsStep(
        nextStepData: NextStepData,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: ((data: List<ValidateConditionStepResponse>?) -> Unit)?
    ) {
        try {
            // New InputConfig objects are built so that swapping inputValue below leaves the
            // caller's entries untouched.
            val listData = ArrayList<InputConfig>()

            // Entries without an inputCode are left out of the request.
            listFormLayout?.filter { x -> x.inputCode != null }
                ?.forEach { i ->
                    val inputConfig = InputConfig(
                        dataType = i.dataType,
                        inputCode = i.inputCode,
                        inputName = i.inputName,
                        inputValue = i.inputValue
                    )
                    // Document fields always send the setting's document list in place of any
                    // entered value, or null when no setting exists.
                    if (i.dataType == EDataTypeProcess.Document.value) {
                        inputConfig.inputValue = InputValue(listOption = i.dataTypeSetting?.document)
                    }

                    // Runs after the Document step. A JobPosition field with no value sends an
                    // empty option list rather than null.
                    if(i.dataType == EDataTypeProcess.JobPosition.value && inputConfig.inputValue == null) {

                        inputConfig.inputValue = InputValue(listOption = arrayListOf())
                    }

                    // Checked options win over any value set above, including the Document and
                    // JobPosition ones, so this step must stay last. Only checked options are
                    // sent. setState(2) changes the option objects shared with the caller's
                    // layout, not copies.
                    val isChecked =
                        i.dataTypeSetting?.listOption?.any { it.isChecked } ?: false
                    if (isChecked) {
                        val listValue = i.dataTypeSetting?.listOption?.filter { x -> x.isChecked }
                        listValue?.forEach { x -> x.setState(2) }
                        inputConfig.inputValue = InputValue(listOption = listValue)
                    }
                    listData.add(inputConfig)
                }

            getModel()?.async(
                this,
                ProcessAPIClient.newInstance().validateConditionsStep(
                    ParamValidateConditionStep(
                        nextStepData.processVersionID,
                        nextStepData.processStepVersionID,
                        listData
                    )
                ),
                object : ICallbackResponse<List<ValidateConditionStepResponse>> {
                    override fun onSuccess(data: List<ValidateConditionStepResponse>?) {
                        consumer?.invoke(data)
                    }

                    override fun onFail(error: String?) {
                    }

                    // The loading dialog is shown on start and hidden in onFinish.
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                })
        } catch (e: Exception) {
            // Errors while building the request are swallowed, and consumer is not invoked.
            MISACommon.handleException(e)
        }
    }

    override fun validateSend(listFormLayout: ArrayList<InputConfig>?, context: Context, consumer: ((InputConfig?) -> Unit)?): Boolean {
        val listData = ArrayList<InputConfig>()

        listFormLayout?.filter { x -> x.inputCode != null }
            ?.forEach { i ->
                val inputConfig = InputConfig(
                    dataType = i.dataType,
                    inputCode = i.inputCode,
                    inputName = i.inputName,
                    inputValue = i.inputValue
                )
                if (i.dataType == EDataTypeProcess.Document.value) {
                    inputConfig.inputValue = InputValue(listOption = i.dataTypeSetting?.document)
                }
                val isChecked =
                    i.dataTypeSetting?.listOption?.any { it.isChecked } ?: false
                if (isChecked) {
                    val listValue = i.dataTypeSetting?.listOption?.filter { x -> x.isChecked }
                    listValue?.forEach { x -> x.setState(2) }
                    inputConfig.inputValue = InputValue(listOption = listValue)
                }
                listData.add(inputConfig)
            }

        // Validation checks the original layout, not listData. The next-step request is sent only
        // when it passes.
        if (validate(listFormLayout, context, { consumer?.invoke(it) }))
            try {
                getNextStep(
                    ParamGetNextStep(
                        actionExecution = ActionExecutionEnum.CreateProcess.value,
                        processParentPackageVersionID = 10000,
                        processStepVersionPackageID = data?.listStepVersion?.firstOrNull { x -> x.sortOrder == 10000 }?.processStepVersionID,
                        processVersionID = data?.processVersionID,
                        listInputValue = listData
                    )
                )
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        return true
    }

}
