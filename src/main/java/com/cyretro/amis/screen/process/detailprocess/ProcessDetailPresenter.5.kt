package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.advisor.DeleteAdvisorParam
import com.cyretro.amis.data.entities.process.advisor.ExecuteAdvisorParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

class ProcessDetailPresenter: BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun deleteAdvisor(param: DeleteAdvisorParam) {
        try {
            // When model is null, no request is made and no callback runs, so no dialog appears.
            // The catch only sees exceptions thrown while building or starting the request;
            // request failures arrive in onFail.
            model?.async(
                this,
                ProcessAPIClient.newInstance()
                    .deleteAdvisor(param.advisorTopicID, param.processExecutionID),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.deleteAdvisorSucceed()
                    }

                    // Both outcomes hide the dialog opened in onStart before telling the view the
                    // result.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.deleteAdvisorFailed()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteChildComment(commentId: String?, commentChildID: String?) {
        try {
            // No callback is passed, so this delete shows no loading dialog and reports neither
            // success nor failure to the view.
            model?.async(
                this,
                ProcessAPIClient.newInstance().deleteProcessChildComment(commentId, commentChildID)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteComment(commentId: String?) {
        try {
            // As with child comments, the view is not told how this delete ended.
            model?.async(
                this,
                ProcessAPIClient.newInstance().deleteProcessComment(commentId)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun deleteProcess(id: Int, consumer: () -> Unit) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().deleteProcess(id),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        // The consumer runs before the dialog is hidden. On failure it is skipped
                        // and only the dialog is hidden.
                        consumer()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun executeAdvisor(param: ExecuteAdvisorParam) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().executeAdvisor(param),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.executeAdvisorSucceed()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.executeAdvisorFailed()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
