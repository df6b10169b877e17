package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

class AddProcessPresenter : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(),
    IAddProcessContact.IAddProcessPresenter {
    override fun getTakeListTriggerEmail(body: ParamAddProcess) {
        try {
            // When model is null no request is made and the loading dialog never appears.
            model?.async(
                this,
                ProcessAPIClient.newInstance().getTakeListTriggerEmail(body),
                object : ICallbackResponse<TriggerSendMailModel> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: TriggerSendMailModel?) {
                        view.onSuccessTakeListTriggerEmail(response)
                        // Loading is hidden here as well as in onFinish, so success closes the
                        // dialog even without relying on onFinish.
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        // A null error shows no message.
                        if (error != null)
                            view.showMessage(error)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                },
            )
        } catch (ex: Exception) {
            // Errors thrown while building the request or starting it go to handleException
            // instead of the caller.
            MISACommon.handleException(ex)
        }
    }

    // True when at least one input config already holds a value.
    fun isEnterFormLayout(mData: ArrayList<InputConfig>?): Boolean {
        // A null list returns false. The loop stops at the first non-null value.
        mData?.forEach { inputConfig ->
            val inputValue = inputConfig.inputValue
            if (inputValue != null) {
                return true
            }
        }
        return false
    }

}
