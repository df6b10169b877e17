/*
 * Fetches employee reviews for the selected review period, keeps only the colleague (peer) entries
 * and hands them to the view. getData delegates to getColleagueReviews, which shows a shimmer and
 * sends one sorted request through the model's async helper. In the callback, the loading
 * indicators are hidden before the view gets either the list or a failure signal. reviewPeriod
 * must be set before fetching because its ID goes into the request. getStateOptions separately
 * builds the review-status choices as ObjectPopup items.
 */
package com.cyretro.amis.screen.reviews.ireview.reviewcolleague

import android.content.Context
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BaseParamsReview
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.CustomParamReview
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.reviews.ireview.enum_.PeerEnum
import com.cyretro.amis.screen.reviews.ireview.enum_.ReviewsStatusEnum
import com.cyretro.amis.screen.reviews.model.EReviewPeriod
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import io.reactivex.disposables.CompositeDisposable

class ReviewColleaguePresenter(
    view: IReviewColleagueContact.IReviewColleagueView,
    disposable: CompositeDisposable
) : BasePresenter<IReviewColleagueContact.IReviewColleagueView, BaseModel>(view, disposable),
    IReviewColleagueContact.IReviewColleaguePresenter {

    /**
     * Holds the last colleague-only result; it is replaced on each successful fetch and passed
     * as-is to the view.
     */
    var listData: ArrayList<EmployeeReviewsEntity>? = arrayListOf()
    var listDataDisplay: ArrayList<EmployeeReviewsEntity>? = arrayListOf()
    var filterSelected: ObjectPopup? = null
    /**
     * Must be set before getColleagueReviews; a null period sends a null reviewPeriodID in the
     * request.
     */
    var reviewPeriod: ReviewPeriod? = null
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getData() {
        getColleagueReviews()
    }

    /**
     * Exceptions thrown while building or dispatching the request are caught and passed to
     * MISACommon.handleException; failures of the call itself arrive through the callback's onFail
     * overloads.
     */
    override fun getColleagueReviews() {
        try {

            var listColumnSelect = ArrayList<String>()
            listColumnSelect.add("FullName")
            listColumnSelect.add("EmployeeCode")

            // The request filters by the selected period and the I_REVIEW period type, with
            // organizationUnitID fixed at 0.
            val customParam = CustomParamReview().apply {
                reviewPeriodID =reviewPeriod?.reviewPeriodID
                type = EReviewPeriod.I_REVIEW.type
                organizationUnitID = 0
            }
            view.showShimer()
            // The sort string orders results by IsPeer, then FirstName, then LastName, all
            // ascending; the same -1 is passed for both pageIndex and pageSize.
            model?.async(
                this,
                apiService.getEmployeeReviews(
                    BaseParamsReview(
                        pageIndex = -1,
                        sort =   "[{\"selector\":\"IsPeer\",\"DESC\": false},{\"selector\":\"FirstName\",\"DESC\": false},{\"selector\":\"LastName\",\"DESC\": false}]",
                        pageSize = -1,
                        customParam = customParam
                    )
                ),
                object : ICallbackResponse<BaseListResponse<EmployeeReviewsEntity>> {
                    override fun onSuccess(response: BaseListResponse<EmployeeReviewsEntity>?) {

                        // A null pageData counts as failure, but an empty list still takes the
                        // success path and yields an empty result.
                        if(response?.pageData != null){

                            // Keep only the entries that are colleague (peer) reviews
                            listData =  response.pageData?.filter { it.isPeer == PeerEnum.COLLEAGUE_REVIEW.code  }?.toCollection(ArrayList())
                            // The swipe-refresh and the shimmer are both cleared before the view
                            // receives the list.
                            view.hideSwipeRefreshLayout()
                            view.hideShimer()
                            view.getColleagueReviewsSuccess(listData)
                        }else{
                            view.hideShimer()
                            view.getColleagueReviewsFail()

                        }
                    }

                    // The failure overloads also hide the dialog loader themselves, so it is
                    // hidden on failure even apart from this call.
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    // Both failure overloads, with a message or a numeric code, behave
                    // identically: the error value is ignored and the view only gets a failure
                    // signal.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.hideShimer()
                        view.getColleagueReviewsFail()
                    }

                    override fun onFail(error: Int) {
                        view.hideDialogLoading()
                        view.hideShimer()
                        view.getColleagueReviewsFail()



                    }

                }
            )


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Returns four status choices in fixed order ALL, NO_SEND, SENT, NO_REVIEWS, each pairing the
     * enum code with its title string resolved from the given context.
     */
    fun getStateOptions(context: Context): ArrayList<ObjectPopup> {

        return arrayListOf<ObjectPopup>(
            ObjectPopup(code = ReviewsStatusEnum.ALL.code, text = context.getString(
                ReviewsStatusEnum.ALL.title)),
            ObjectPopup(code = ReviewsStatusEnum.NO_SEND.code, text = context.getString(
                ReviewsStatusEnum.NO_SEND.title)),
            ObjectPopup(code = ReviewsStatusEnum.SENT.code, text = context.getString(
                ReviewsStatusEnum.SENT.title)),
            ObjectPopup(code = ReviewsStatusEnum.NO_REVIEWS.code, text = context.getString(
                ReviewsStatusEnum.NO_REVIEWS.title)),
            )
    }








}
