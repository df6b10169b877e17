package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.reassignprocess.ReassignProcessParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(), IProcessDetailContact.IProcessDetailPresenter {
    /**
     * Reassign process
     */
    override fun reassignProcess(param: ReassignProcessParam?, consumer: () -> Unit) {
        // Catches exceptions thrown while building or starting the request; failures reported
        // through onFail never reach it.
        try {
            // When model is null no request is sent and consumer is never invoked.
            model?.async(this, ProcessAPIClient.newInstance().reassignProcess(param), object : ICallbackResponse<Any> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                // The loading dialog is not hidden here; onFinish does that, so consumer may run
                // while it is still showing.
                override fun onSuccess(response: Any?) {
                    consumer()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
