/*
 * Loads the process list for the executor search screen and hands it to the view. getDetail sends
 * the caller's BaseParams to getAllProcess and runs the request through the model's async helper,
 * using this presenter as context. The callback hides the loading dialog whatever the outcome. On
 * success it passes the response's pageData to the view. onFinish also stops the swipe-refresh
 * indicator. An exception while the request is being set up goes to MISACommon.handleException,
 * and the view is not told.
 */
package com.cyretro.amis.screen.process.needprocess.search.searchby.executor

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient
import io.reactivex.disposables.CompositeDisposable

class DetailSearchProcessExecutorPresenter constructor(
    view: IDetailSearchProcessExecutorContact.IDetailSearchProcessExecutorView,
    disposable: CompositeDisposable
) : BasePresenter<IDetailSearchProcessExecutorContact.IDetailSearchProcessExecutorView, BaseModel>(view, disposable),
    IDetailSearchProcessExecutorContact.IDetailSearchProcessExecutorPresenter {
    /**
     * The base model supplies only the async helper that getDetail relies on.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getDetail(param: BaseParams) {
        try {
            // If model is null, no request is sent and no callback runs, so the loading dialog and
            // refresh indicator are left as they are.
            model?.async(
                this, ProcessAPIClient.newInstance().getAllProcess(param),
                object : ICallbackResponse<BaseListResponse<ProcessEntity>> {
                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                    }

                    // Only this path hides the swipe-refresh indicator; the onFail handlers close
                    // just the dialog.
                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                        view?.hideSwipeRefreshLayout()
                    }

                    override fun onFail(publicErrorType: Int) {
                        view?.hideDialogLoading()
                    }

                    override fun onSuccess(data: BaseListResponse<ProcessEntity>?) {
                        view?.hideDialogLoading()
                        // This passes null when the response or its pageData is null.
                        view?.getDetailSuccess(data?.pageData)
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
