/*
 * Sends the job-position request through the model's async helper and forwards the outcome to the
 * view. Null entries of the page are dropped; a null response or page reaches the view as null,
 * which the fragment treats as an empty result. The failure message is discarded and the view only
 * gets onFail.
 */
package com.cyretro.amis.screen.process.addprocess.selectjobposition

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient
import io.reactivex.disposables.CompositeDisposable

/** Job positions of the tenant (System/GetJobPostion), a page at a time. */
class ProcessJobPositionPresenter(view: IProcessJobPositionContact.IProcessJobPositionView, disposable: CompositeDisposable) :
    BasePresenter<IProcessJobPositionContact.IProcessJobPositionView, BaseModel>(view, disposable),
    IProcessJobPositionContact.IProcessJobPositionPresenter {

    override fun createModel(): BaseModel = BaseModel()

    override fun getJobPosition(body: BaseParamCAB?) {
        // If model is null nothing is sent and the view gets neither callback.
        model?.async(this, ProcessAPIClient.newInstance().getJobPosition(body),
            object : ICallbackResponse<BaseListResponse<JobPositionEntity?>?> {
                override fun onSuccess(response: BaseListResponse<JobPositionEntity?>?) {
                    view.onSuccessListJobPosition(response?.pageData?.filterNotNullTo(arrayListOf()))
                }

                override fun onFail(error: String?) {
                    view.onFail()
                }
            })
    }
}
