package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedEntity
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

/**
 * Presenter for the process detail screen. It asks the server for the next step and for the people
 * involved, and passes each result to the view.
 */
class ProcessDetailPresenter :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {
    private var mData: DetailProcessResponse? = null

    override fun getNextStep(body: ParamGetNextStep?) {
        try {
            model?.async(this, ProcessAPIClient.newInstance().getNextStep(body),
                    object : ICallbackResponse<ResponseNextStep?> {
                        override fun onSuccess(data: ResponseNextStep?) {
                            responseNextStep = data
                            data?.apply{
                                // The request's last-parallel flag is copied onto the response so
                                // the view receives it with the step data.
                                lastParallel = body?.isLastParallel
                            }
                            // Status 2 means the parallel step goes back instead of forward
                            if(data?.statusStepParallel == 2){
                                view.onSuccessBackStep(data)
                            }else{
                                view.onSuccessNexStep(data)
                            }
                        }

                        // A failure reaches no view callback, so neither next-step handler runs.
                        override fun onFail(error: String?) {}

                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            view.hideDialogLoading()
                        }
                    })
        } catch (e: java.lang.Exception) {
            // Only exceptions thrown while building or starting the request land here. Server
            // failures go to onFail.
            MISACommon.handleException(e)
        }
    }

    /**
     * This calls the same next-step endpoint as getNextStep, but keeps the result as firstNextStep
     * and always reports it as a forward step.
     */
    override fun getNextStepSend(body: ParamGetNextStep?) {
        try {
            model?.async(this, ProcessAPIClient.newInstance().getNextStep(body),
                    object : ICallbackResponse<ResponseNextStep?> {
                        override fun onSuccess(data: ResponseNextStep?) {
                            firstNextStep = data
                            view.onSuccessNexStepSend(data)
                        }
                        override fun onFail(error: String?) {}
                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }
                        override fun onFinish() {
                            super.onFinish()
                            view.hideDialogLoading()
                        }
                    })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPeopleInvolve(param: PeopleInvolvedParam) {
        // Add every input of the process execution that the param does not carry yet
        mData?.processExecution?.data?.forEach{ value->
            if(param.inputData?.firstOrNull { item-> item.inputCode == value.inputCode } == null){
                // Inputs already in the param win, so a matching inputCode is never overwritten. A
                // repeated inputCode in the execution data is added only once. If mData or
                // param.inputData is null, nothing is merged.
                param.inputData?.add(
                    InputConfig(
                        dataType = value.dataType,
                        inputCode = value.inputCode,
                        inputName = value.inputName,
                        inputValue = value.inputValue
                    )
                )
            }
        }

        // Unlike the next-step calls, this one shows no loading dialog.
        model?.async(this, ProcessAPIClient.newInstance().getPeopleInvolved(param),
                object : ICallbackResponse<java.util.ArrayList<PeopleInvolvedEntity>?> {
                    override fun onSuccess(data: java.util.ArrayList<PeopleInvolvedEntity>?) {
                        view.onSuccessGetPeopleInvolve(data)
                    }

                    override fun onFail(error: String?) {}
                })
    }
}
