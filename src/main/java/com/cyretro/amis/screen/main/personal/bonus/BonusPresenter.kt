/*
 * Sends the three bonus-slip requests of IBonusPresenter through BaseModel.async and turns each
 * callback into a call on IBonusView: the slip detail, confirming or cancelling the slip, and the
 * unread-feedback check. Each method catches exceptions thrown while starting its request and
 * passes them to MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.personal.bonus

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.bonus.BonusParam
import com.cyretro.amis.data.entities.bonus.BonusResponse
import com.cyretro.amis.data.param.bonus.CheckUnreadParam
import com.cyretro.amis.data.param.bonus.ConfirmBonusParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.bonus.IBonusContact.IBonusPresenter
import com.cyretro.amis.screen.main.personal.bonus.IBonusContact.IBonusView

import io.reactivex.disposables.CompositeDisposable

class BonusPresenter(view: IBonusView, compositeDisposable: CompositeDisposable)
    : BasePresenter<IBonusView, BaseModel>(view, compositeDisposable),
    IBonusPresenter {
    /**
     * A plain BaseModel, whose async runs the apiService calls.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * A failed request is reported as no slip, so the screen shows its empty state.
     */
    override fun getBonusDetail(param: BonusParam) {
        try {
            // model is nullable; if it is null the call does nothing and the view gets no answer.
            model?.async(
                this,
                apiService.getBonusDetail(param),
                object : ICallbackResponse<BonusResponse> {
                    override fun onSuccess(response: BonusResponse?) {
                        // A null response also gives null, the same as a missing slip.
                        view.getBonusDetailSuccess(response?.bonusDetail)
                    }

                    override fun onFail(error: String?) {
                        view.getBonusDetailSuccess(null)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun confirmCancelBonus(param: ConfirmBonusParam) {
        try {
            model?.async(
                this,
                apiService.confirmCancelBonus(param),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        // Only this request shows the loading dialog, as it starts.
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        // The response body is ignored; any success is reported as true.
                        view.confirmCancelBonusSuccess(true)
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        // The dialog closes on failure; the message shows only when the error text
                        // is not null.
                        error?.let { view.showMessage(it) }
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun checkUnreadFeedBack(param: CheckUnreadParam) {
        try {
            model?.async(
                this,
                apiService.getUnreadFeedBack(param),
                object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        // The Boolean is passed on unchanged, null included.
                        view.checkUnreadFeedBackSuccess(response)
                    }

                    // A failed check calls nothing on the view.
                    override fun onFail(error: String?) {
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
