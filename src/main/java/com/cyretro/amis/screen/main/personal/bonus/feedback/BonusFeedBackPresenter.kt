/*
 * Connects the bonus feedback screen to the API. Each presenter method builds a request from
 * apiService and passes it to the model's async runner with a callback, and that callback reports
 * back to the view. Every request shows the loading dialog when it starts. A failure is reported
 * through the same success method with null in place of the result, so the view must treat null as
 * failure.
 */
package com.cyretro.amis.screen.main.personal.bonus.feedback

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.bonus.BonusFeedBack
import com.cyretro.amis.data.param.bonus.AddFeedBackResponse
import com.cyretro.amis.data.param.bonus.BonusFeedBackParam
import com.cyretro.amis.data.param.bonus.SendFeedbackParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.bonus.feedback.IBonusFeedback.IBonusFeedbackPresenter
import com.cyretro.amis.screen.main.personal.bonus.feedback.IBonusFeedback.IBonusFeedbackView

import io.reactivex.disposables.CompositeDisposable

class BonusFeedBackPresenter(view: IBonusFeedbackView, compositeDisposable: CompositeDisposable)
    : BasePresenter<IBonusFeedbackView, BaseModel>(view, compositeDisposable),
    IBonusFeedbackPresenter {
    /**
     * Supplies the BaseModel whose async method runs all three requests below; because they call
     * model?.async, a null model makes each request do nothing.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Fetches a page of feedback and passes the response's pageData to the view; if the response
     * itself is null, the view gets null.
     */
    override fun getListFeedBack(param: BonusFeedBackParam) {
        try {
            model?.async(
                this,
                apiService.getListBonusFeedBack(param),
                object : ICallbackResponse<BaseListResponse<BonusFeedBack>?> {

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<BonusFeedBack>?) {
                        view.getListFeedBackSuccess(response?.pageData)
                    }

                    // The error string is dropped, so the view cannot tell a failure from a
                    // response without page data.
                    override fun onFail(error: String?) {
                        view.getListFeedBackSuccess(null)
                    }

                }
            )
        } catch (e: Exception) {
            // Catches exceptions thrown synchronously while the request is built or started; they
            // go to the shared handler and no view callback runs.
            MISACommon.handleException(e)
        }
    }

    /**
     * isAdd is not read here; it goes unchanged to addFeedBackSuccess on both success and failure.
     */
    override fun addFeedBack(param: SendFeedbackParam, isAdd: Boolean?) {
        try {
            model?.async(
                this,
                apiService.sendBonusFeedBack(param),
                object : ICallbackResponse<AddFeedBackResponse?> {

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: AddFeedBackResponse?) {
                        view.addFeedBackSuccess(response, isAdd)
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.addFeedBackSuccess(null, isAdd)
                        view.hideDialogLoading()
                    }

                    // Hides the dialog whenever async calls onFinish, even though success and
                    // failure have already hidden it.
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Deletes one feedback entry by ID, which may be null and is sent as is; the view gets the
     * returned entry, or null on failure.
     */
    override fun deleteFeedBack(bonusFeedbackID: Int?) {
        try {
            model?.async(
                this,
                apiService.deleteCommentFeedBackBonus(bonusFeedbackID),
                object : ICallbackResponse<BonusFeedBack?> {

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: BonusFeedBack?) {
                        view.deleteFeedBackSuccess(response)
                    }

                    override fun onFail(error: String?) {
                        view.deleteFeedBackSuccess(null)
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
