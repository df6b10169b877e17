/*
 * Loads one birthday card message for GiftMessageDetailFragment. getDetailMessage runs
 * NewFeedAPIClient.getMsgContent through the BaseModel async helper and passes only the first
 * element of a non-empty result to view.getMsgSuccess.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift.detail

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.data.entities.gift.MessageBirthDay
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class GiftMessageDetailPresenter(
    view: IGiftMessageDetailContract.IGiftMainView,
    disposable: CompositeDisposable
) :
    BasePresenter<IGiftMessageDetailContract.IGiftMainView, BaseModel>(view, disposable),
    IGiftMessageDetailContract.IGiftMainPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * notifyID is the card ID and type is 1 for the receiver side or 2 for the sender side, as
     * chosen by the fragment.
     */
    override fun getDetailMessage(notifyID: String, type: Int) {
        model?.async(this, NewFeedAPIClient.newInstance().getMsgContent(notifyID, type), object : ICallbackResponse<ArrayList<MessageBirthDay>> {
            override fun onSuccess(response: ArrayList<MessageBirthDay>?) {
                // A null or empty list reaches the view as no call at all, so the screen keeps its
                // layout defaults.
                if (response != null && response.isNotEmpty()) {
                    view.getMsgSuccess(response[0])
                }
            }

            override fun onFail(error: String?) {
            }
        })
    }
}
