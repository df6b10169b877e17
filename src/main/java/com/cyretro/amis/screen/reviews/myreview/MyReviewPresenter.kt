/*
 * Loads and submits the current user's own review. getData fetches one review detail for a period
 * and hands it to a callback, getDetailReviewPeriod reloads the period held in mReviewPeriod and
 * notifies the view, and sendOrSaveDraft creates or updates a review. Each request is started
 * through the model's async call with this presenter and a callback object. getData and
 * sendOrSaveDraft show a loading dialog first and hide it on every outcome, including an exception
 * thrown while starting the request. getDetailReviewPeriod sends mReviewPeriod's ID, so that field
 * should be set before it is called.
 */
package com.cyretro.amis.screen.reviews.myreview

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.ReviewDetail
import com.cyretro.amis.data.entities.review.addreview.ReviewDetailResponse
import com.cyretro.amis.data.entities.review.param.EDictionaryKey
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import io.reactivex.disposables.CompositeDisposable

class MyReviewPresenter(
    v: IMyReviewContract.IMyReviewView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IMyReviewContract.IMyReviewView, BaseModel>(v, compositeDisposable),
    IMyReviewContract.IMyReviewPresenter {

    /**
     * Holds the period whose ID getDetailReviewPeriod sends; on success it is replaced by the
     * server's copy, so the view reads the refreshed period here after
     * onSuccessDetailReviewPeriod.
     */
    var mReviewPeriod: ReviewPeriod? = null

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * The request body combines the cached user's employee ID, the period's ID and type, and the
     * MINE dictionary key; the consumer gets null on fail, error or a thrown exception, so callers
     * must handle null.
     */
    override fun getData(reviewPeriod: ReviewPeriod, consumer: (ReviewDetail?) -> Unit) {
        view.showDialogLoading()
        try {
            model?.async(this, apiService.getReviewDetail(JsonObject().apply {
                // With no cached user the employee ID is null, and Gson's addProperty then stores
                // a JSON null for that key.
                addProperty("EmployeeID", AppPreferences.cacheUserCAndB?.userInfo?.employeeID)
                addProperty("ReviewPeriodID", reviewPeriod.reviewPeriodID)
                addProperty("Type", reviewPeriod.reviewPeriod?.type)
                addProperty("DictionaryKey", EDictionaryKey.MINE.value)
            }), object : ICallbackResponse<ReviewDetail> {
                override fun onFail(error: String?) {
                    consumer.invoke(null)
                    view.hideDialogLoading()
                }

                // The data may itself be null and is passed to the consumer unchanged.
                override fun onSuccess(data: ReviewDetail?) {
                    view.hideDialogLoading()
                    consumer.invoke(data)
                }

                override fun onError(error: Throwable) {
                    consumer.invoke(null)
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            // Reached when building or starting the request throws; the caller still gets a null
            // result.
            MISACommon.handleException(e)
            view.hideDialogLoading()
            consumer.invoke(null)
        }
    }

    /**
     * Runs without a loading dialog; the returned period is stored before the view is notified, so
     * the view sees the new value.
     */
    override fun getDetailReviewPeriod() {
        model?.async(this, apiService.getDetailReviewPeriod(mReviewPeriod?.reviewPeriodID),
            object : ICallbackResponse<ReviewPeriod> {
                // A failure leaves mReviewPeriod unchanged and the view is not notified.
                override fun onFail(error: String?) {}

                override fun onSuccess(data: ReviewPeriod?) {
                    mReviewPeriod = data
                    view.onSuccessDetailReviewPeriod()
                }
            })
    }

    override fun sendOrSaveDraft(
        param: JsonObject,
        successConsumer: () -> Unit,
        failConsumer: () -> Unit
    ) {
        view.showDialogLoading()
        // Gson's get returns null only when the key is absent; a key present with a JSON null
        // value returns JsonNull, so that body goes to the PUT call.
        try {
            // Without a result ID the review is created (POST), otherwise it is updated (PUT)
            model?.async(this, if (param.get("ReviewPeriodResultID") == null) apiService.sendAndSaveReviewPOST(
                param
            ) else
                apiService.sendAndSaveReviewPut(param), object : ICallbackResponse<ReviewDetailResponse> {
                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    failConsumer.invoke()
                }

                // The response body is not used; the success callback takes no arguments.
                override fun onSuccess(data: ReviewDetailResponse?) {
                    view.hideDialogLoading()
                    successConsumer.invoke()
                }

                override fun onError(error: Throwable) {
                    view.hideDialogLoading()
                    failConsumer.invoke()
                }

            })
        } catch (e: Exception) {
            // Here the dialog is hidden but neither consumer is called.
            MISACommon.handleException(e)
            view.hideDialogLoading()
        }
    }
}
