/*
 * Fetches approval request data from the server and hands it to a caller-supplied consumer; the
 * presenter keeps no state of its own, so each call starts a new request.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.tome

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.OverApproval
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class ToMePresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable),
    IToMePresenter {
    override fun createModel(): BaseModel = BaseModel()
    /**
     * The consumer gets the result on success, and null both on failure and when starting the
     * request throws, so callers must treat null as "no data".
     */
    override fun getApprovalRequest(consumer: (OverApproval?) -> Unit) {
        try {
            model?.async(this,apiService.getApprovalRequest(true),object : ICallbackResponse<OverApproval>{
                override fun onFail(error: String?) {
                    consumer.invoke(null)
                }

                override fun onSuccess(result: OverApproval?) {
                    consumer.invoke(result)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
            consumer.invoke(null)
        }
    }
}
