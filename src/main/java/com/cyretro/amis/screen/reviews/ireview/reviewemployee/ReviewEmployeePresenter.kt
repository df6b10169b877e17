/*
 * Loads the data for the employee review screen and passes it to the view. getDetailReviewPeriod
 * refreshes reviewPeriod from the server and then notifies the view. getEmployeeReviews, also
 * reached through getData, requests every employee review for that period's ID and stores the
 * manager-reviewed subset in listData. Both requests read reviewPeriod, so it must be set before
 * either runs. getStateOptions builds the status filter choices on its own, without any request.
 */
package com.cyretro.amis.screen.reviews.ireview.reviewemployee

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

class ReviewEmployeePresenter(
    view: IReviewEmployeeContact.IReviewEmployeeView,
    disposable: CompositeDisposable
) :
    BasePresenter<IReviewEmployeeContact.IReviewEmployeeView, BaseModel>(view, disposable),
    IReviewEmployeeContact.IReviewEmployeePresenter {
    var filterSelected: ObjectPopup? = null
    /**
     * Supplies the period ID for both requests, and a null value sends a null ID;
     * getDetailReviewPeriod overwrites it with the server's response.
     */
    var reviewPeriod: ReviewPeriod? = null
    /**
     * Holds the manager-reviewed subset from the last response that had page data; a response
     * without page data leaves it unchanged.
     */
    var listData: ArrayList<EmployeeReviewsEntity>? = arrayListOf()
    var listDataDisplay: ArrayList<EmployeeReviewsEntity>? = arrayListOf()
    override fun createModel() = BaseModel()

    override fun getData() {
        getEmployeeReviews()
    }

    override fun getDetailReviewPeriod() {
        // reviewPeriod is replaced only on success, and the view is notified afterwards so it
        // reads the new value; a failure leaves the old period in place.
        model?.async(
            this,
            apiService.getDetailReviewPeriod(reviewPeriod?.reviewPeriodID),
            object : ICallbackResponse<ReviewPeriod> {
                override fun onSuccess(response: ReviewPeriod?) {
                    reviewPeriod = response
                    view.onSuccessDetailReviewPeriod()
                }

                override fun onFail(error: String?) {
                }
            })
    }

    override fun getEmployeeReviews() {
        try {
            var listProperties = arrayListOf<String>()
            listProperties.add("FullName")
            listProperties.add("EmployeeCode")
            val reviewParam = CustomParamReview().apply {
                this.reviewPeriodID = reviewPeriod?.reviewPeriodID
                this.type = EReviewPeriod.I_REVIEW.type
                this.organizationUnitID = 0
            }
            // The shimmer shown here is hidden on every success and failure callback.
            view.showShimer()
            // Both paging fields are -1, and rows come back ordered by IsPeer, then FirstName,
            // then LastName, each ascending.
            model?.async(this,
                apiService.getEmployeeReviews(
                    BaseParamsReview(
                        pageSize = -1,
                        sort = "[{\"selector\":\"IsPeer\",\"DESC\": false},{\"selector\":\"FirstName\",\"DESC\": false},{\"selector\":\"LastName\",\"DESC\": false}]",
                        pageIndex = -1,
                        customParam = reviewParam
                    )
                ),
                object : ICallbackResponse<BaseListResponse<EmployeeReviewsEntity>> {
                    override fun onSuccess(response: BaseListResponse<EmployeeReviewsEntity>?) {
                        // A response without page data is treated as a failure, so the view gets
                        // getEmployeeReviewsFail instead of an empty list.
                        if (response?.pageData != null) {
                            // Keep only the employees reviewed by their manager
                            listData = response.pageData?.filter {
                                it.isPeer == PeerEnum.MANAGER_REVIEW.code
                            }
                                    as? ArrayList<EmployeeReviewsEntity>
                            view.hideSwipeRefreshLayout()
                            view.hideShimer()
                            // The view receives the full page data, not listData; for example, two
                            // rows with another isPeer code plus one manager row send three rows
                            // here, while listData holds one.
                            view.getEmployeeReviewsSuccess(response.pageData)
                        } else {
                            view.hideSwipeRefreshLayout()
                            view.hideShimer()
                            view.getEmployeeReviewsFail()
                        }
                    }

                    // Both failure overloads hide the loading dialog and the shimmer and then
                    // report the failure the same way.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.hideShimer()
                        view.getEmployeeReviewsFail()
                    }

                    override fun onFail(error: Int) {
                        view.hideDialogLoading()
                        view.hideShimer()
                        view.getEmployeeReviewsFail()
                    }

                    // Hides the loading dialog, which neither onSuccess branch does itself.
                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                })
        } catch (e: Exception) {
            // Exceptions raised while building or starting the request end here instead of
            // reaching the caller.
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns a new list on each call with four entries in a fixed order: ALL, NO_REVIEWS,
     * NO_SEND, SENT. Names are resolved through context.getString, so they follow the app's
     * current resources.
     */
    fun getStateOptions(context: Context): ArrayList<ObjectPopup> {
        val categories = arrayListOf<ObjectPopup>()
        categories.add(
            ObjectPopup(
                code = ReviewsStatusEnum.ALL.code,
                name = context.getString(ReviewsStatusEnum.ALL.title)
            )
        )
        categories.add(
            ObjectPopup(
                code = ReviewsStatusEnum.NO_REVIEWS.code,
                name = context.getString(ReviewsStatusEnum.NO_REVIEWS.title)
            )
        )
        categories.add(
            ObjectPopup(
                code = ReviewsStatusEnum.NO_SEND.code,
                name = context.getString(ReviewsStatusEnum.NO_SEND.title)
            )
        )
        categories.add(
            ObjectPopup(
                code = ReviewsStatusEnum.SENT.code,
                name = context.getString(ReviewsStatusEnum.SENT.title)
            )
        )
        return categories
    }
}
