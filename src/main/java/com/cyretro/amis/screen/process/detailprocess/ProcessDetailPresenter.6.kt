package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.GetChildCommentParam
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.permission.CheckStepAlternativeUserParam
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient
import java.util.ArrayList

/**
 * Presenter for the process detail screen. Each request runs only while model is set; with no
 * model, nothing is sent and no callback fires.
 */
class ProcessDetailPresenter() :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    override fun getBackStep(param: ParamGetNextStep?) {
        try {
            if (model != null) {
                model!!.async(this,
                    ProcessAPIClient.newInstance().getNextStep(param),
                    object : ICallbackResponse<ResponseNextStep?> {
                        override fun onFail(error: String?) {

                        }

                        // The loading dialog stays up from onStart until onFinish hides it.
                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }

                        override fun onSuccess(obj: ResponseNextStep?) {
                            // The view receives only the response, so the request's isLastParallel
                            // flag is copied onto it here.
                            obj?.lastParallel = param?.isLastParallel
                            // A parallel step status of 1 means the step moves forward
                            if (obj?.statusStepParallel == 1) {
                                view.onSuccessNexStep(obj)
                            } else {
                                view.onSuccessBackStep(obj)
                            }
                        }

                        override fun onFinish() {
                            super.onFinish()
                            view.hideDialogLoading()
                        }
                    })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getCheckStepAlternativeUser(param: CheckStepAlternativeUserParam?) {
        try {
            if (model != null) {
                model!!.async(this,
                    ProcessAPIClient.newInstance().getCheckStepAlternativeUser(param),
                    object : ICallbackResponse<Any?> {
                        override fun onFail(error: String?) {

                        }

                        override fun onSuccess(obj: Any?) {
                            // True only for a non-null response that isBoolean() accepts. A failed
                            // call leaves the previous value in place.
                            mIsCheckShowOption = obj != null && obj.isBoolean()
                        }
                    })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getChild(
        pageIndex: Int,
        processCommentId: String,
        successConsumer: (ArrayList<ProcessComment>) -> Unit
    ) {
        // The consumer is called with an empty list on failure, on a null result, or on an
        // exception. A null model is the one case where it is never called.
        try {
            if (model != null) {
                // pageIndex is passed through unchanged; the query is keyed by processCommentId.
                val param = GetChildCommentParam(pageIndex, 0, processCommentId, 2, null)
                model!!.async(this, ProcessAPIClient.newInstance().getPagingChildCommentV2(param, processCommentId), object : ICallbackResponse<ArrayList<ProcessComment>?> {
                    override fun onFail(error: String?) {
                        successConsumer(arrayListOf())
                    }

                    override fun onSuccess(obj: ArrayList<ProcessComment>?) {
                        successConsumer(obj ?: arrayListOf())
                    }
                })
            }
        } catch (ex: Exception) {
            successConsumer(arrayListOf())
            MISACommon.handleException(ex)
        }
    }

    override fun getConnectAccounting(item: InputConfig){
        if(model !=null){
            model!!.async(this,ProcessAPIClient.newInstance().getProcessConnectionAccounting(),object: ICallbackResponse<Any?> {

                // The response body is ignored. Any success passes back the same InputConfig, so
                // the view can continue with the item that asked.
                override fun onSuccess(obj: Any?) {
                    view.onSuccessPermissionConnect(item)
                }

                // Every failure, whatever its error text, goes to the same view callback.
                override fun onFail(error: String?) {
                    view.onFailPermissionConnect()
                }

            })
        }

    }

    override fun getExecutorPermission(
        processID: String?,
        currentStep: StepExecution?,
        currentStepVersion: NextStepData
    ) {
        try {
            if (model != null) {
                model!!.async(this, ProcessAPIClient.newInstance().getExecutorPermission(processID), object : ICallbackResponse<Executor?> {
                    override fun onFail(error: String?) {

                    }

                    // The view gets the step and version passed in alongside the executor, so it
                    // can match the result to the request.
                    override fun onSuccess(obj: Executor?) {
                        view.onSuccessExecutorPermission(obj,currentStep,currentStepVersion)
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                })
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

}
