package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

class ProcessDetailPresenter :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {
    /**
     * Must be loaded before checkHideStepExecution succeeds, since the step data filled in there
     * is read from it.
     */
    var mData: DetailProcessResponse? = null
    var mListStepExecution: ArrayList<StepExecution> = arrayListOf()


    override fun checkHideStepExecution(id: Int?) {
        try {
            getModel()?.async(this, ProcessAPIClient.newInstance().checkHideStepExecution(id),
                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onSuccess(response: DetailProcessResponse?) {
                        // A null response gives an empty list; the view is still notified.
                        mListStepExecution = response?.stepExecution ?: arrayListOf()
                        // Fill missing step name, executor and advisors from the loaded process data
                        for (item in mListStepExecution) {
                            // The name is always overwritten from mData, even with null when no
                            // version matches, while executor and advisors below are only filled
                            // when missing.
                            item.processStepName =
                                mData?.processStepVersion?.firstOrNull { it.processStepID == item.processStepID }?.processStepName

                            if (item.executor == null) {
                                item.executor =
                                    mData?.processStepVersion?.firstOrNull { it.processStepID == item.processStepID }?.executor
                            }

                            if (item.listAdvisors == null) {
                                item.listAdvisors =
                                    mData?.stepExecution?.firstOrNull { it.processStepID == item.processStepID }?.listAdvisors
                            }
                        }
                        // When no step is active, activate the first connected step
                        if (mListStepExecution.find { it.isActive == true } == null) {
                            // With mData null or executionConnected empty the compared ID is null,
                            // so only a step whose processStepID is null would be activated.
                            mListStepExecution.find {
                                it.processStepID == mData?.executionConnected?.firstOrNull()?.processStepID
                            }?.isActive = true
                        }

                        view.onSuccessCheckHideStepExecution()
                    }

                    override fun onFail(error: String?) {

                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun checkUserInOrg(param: CheckUserInOrgParam?, consumer: (Boolean) -> Unit) {
        try {
            getModel()?.async(
                this,
                ProcessAPIClient.newInstance().checkUserInOrg(param),
                object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        // A null response counts as false.
                        consumer(response == true)
                    }

                    override fun onFail(error: String?) {

                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
