/*
 * Sends one birthday card per call to NewFeedAPIClient through BaseModel.async and keeps a running
 * count of finished requests. Whichever callback fires (error, fail or success), count rises by
 * one and the view receives the new total through sendBirthdayCardSuccess.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift.cardpreview

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.gift.MessageBirthDay
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class GiftDetailPresenter(view: IGiftDetail.IGiftDetailView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IGiftDetail.IGiftDetailView, BaseModel>(view, compositeDisposable), IGiftDetail.IGiftDetailPresenter {
    /**
     * Lives as long as the presenter and is never reset, so after three sends finish it is 3,
     * whatever their outcomes.
     */
    private var count = 0

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun sendBirthdayCard(msg: MessageBirthDay) {
        try {
            model?.async(
                this,
                NewFeedAPIClient.newInstance().sendCongratulationThanks(msg),
                object : ICallbackResponse<MessageBirthDay> {
                    override fun onError(e: Throwable) {
                        // The default error handling runs before the count is updated.
                        super.onError(e)
                        count++
                        view.sendBirthdayCardSuccess(count)
                    }

                    override fun onFail(error: String?) {
                        count++
                        view.sendBirthdayCardSuccess(count)
                    }

                    override fun onSuccess(response: MessageBirthDay?) {
                        count++
                        view.sendBirthdayCardSuccess(count)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }
}
