package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ParamValidateConditionStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ValidateConditionStepResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

class ProcessDetailPresenter :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    /**
     *  Validate điều kiện bước tiếp theo
     *  @param nextStepData - data bước sẽ tới
     *  @param listFormLayout - form của đơn
     *  @param consumer - trả kết quả validate
     */
    override fun validateConditionsStep(
        nextStepData: NextStepData,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: ((List<ValidateConditionStepResponse>?) -> Unit)?
    ) {
        try {
            val listInputConfig = ArrayList<InputConfig>()
            // Entries without inputCode are dropped. A null layout sends an empty listInputConfig.
            listFormLayout?.filter { it.inputCode != null }?.forEach {
                // Copies only name, code, type and value, so changes to inputValue stay off the
                // form entry.
                val inputConfig = InputConfig(
                    inputName = it.inputName,
                    inputCode = it.inputCode,
                    dataType = it.dataType,
                    inputValue = it.inputValue
                )
                // Document fields always send the setting's document, replacing any copied
                // inputValue.
                if (it.dataType == EDataTypeProcess.Document.value) {
                    inputConfig.inputValue =
                        InputValue(null, null, null, it.dataTypeSetting?.document)
                }
                // JobPosition gets an empty list only when it has no value, so an existing value
                // is kept.
                if (it.dataType == EDataTypeProcess.JobPosition.value && inputConfig.inputValue == null) {
                    inputConfig.inputValue = InputValue(null, null, null, arrayListOf())
                }
                // Runs after the Document and JobPosition branches, so checked options replace any
                // value set there. onEach changes state on the same option objects held in
                // listFormLayout, not on copies.
                if (it.dataTypeSetting?.listOption?.any { item -> item.isChecked } == true) {
                    // Only the checked options are sent, each marked with state 2
                    inputConfig.inputValue = InputValue(null, null, null, it.dataTypeSetting?.listOption
                        ?.filterTo(ArrayList()) { item -> item.isChecked }
                        ?.onEach { item ->
                            item.state = 2
                        })
                }
                listInputConfig.add(inputConfig)
            }
            // When model is null, no request is sent, no loading dialog is shown and consumer is
            // never called.
            model?.async(this, ProcessAPIClient.newInstance().validateConditionsStep(
                ParamValidateConditionStep(
                    processVersionID = nextStepData.processVersionID,
                    processStepVersionID = nextStepData.processStepVersionID,
                    listInputConfig = listInputConfig
                )
            ), object : ICallbackResponse<List<ValidateConditionStepResponse>?> {
                override fun onFail(error: String?) {
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(data: List<ValidateConditionStepResponse>?) {
                    consumer?.invoke(data)
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
