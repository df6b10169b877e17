/*
 * Loads the review periods for one result tab and keeps them in listResult, which the fragment's
 * adapter displays. getListResult builds a paged request body with a custom filter of this year's
 * dates and a Type from getTypeResult, then sends it through the model. The callback drives the
 * view's shimmer. On success it refills listResult before telling the view, and on failure it only
 * notifies the view.
 */
package com.cyretro.amis.screen.reviews.result.tab

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import com.cyretro.amis.screen.reviews.result.main.ETabMainReview
import com.cyretro.amis.screen.reviews.result.tab.ITabResultReviewsContact.IResultReviewsView
import io.reactivex.disposables.CompositeDisposable

class TabResultReviewsPresenter(
    view: IResultReviewsView,
    disposable: CompositeDisposable
) : BasePresenter<IResultReviewsView, BaseModel>(view, disposable),
    ITabResultReviewsContact.IResultReviewsPresenter {


    /**
     * The page is sent as PageIndex with PAGE_SIZE rows, so one call returns at most 25 periods.
     */
    var pageIndex = 1
    val PAGE_SIZE = 25

    var listResult: ArrayList<ReviewPeriod> = arrayListOf()

    override fun createModel(): BaseModel = BaseModel()

    override fun getListResult(eTabMainReview: ETabMainReview?) {
        try {
            val filter = JsonObject()
            // The periods of the current year, the same window as the to-do lists.
            DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.THIS_YEAR) { from, to ->
                filter.addProperty(
                    "FromDate",
                    DateTimeUtil.convertDateToString(from.time, "yyyy-MM-dd")
                )
                filter.addProperty(
                    "ToDate",
                    DateTimeUtil.convertDateToString(to.time, "yyyy-MM-dd")
                )
            }
            // Example: MINE sends Type 1, RATE sends 2, and APPROVAL or a null tab sends 3.
            filter.addProperty("Type", getTypeResult(eTabMainReview))

            val quickSearch = JsonObject()
            quickSearch.addProperty("SearchValue", "")
            quickSearch.add(
                "Columns",
                Gson().toJsonTree(arrayListOf("ReviewPeriodName"))
            )

            val body = JsonObject()
            body.addProperty("PageSize", PAGE_SIZE)
            body.addProperty("PageIndex", pageIndex)
            body.add("QuickSearch", quickSearch)
            // Sort and Filter go as JSON-like strings, not nested objects: rows are ordered by
            // DeadLine, and only those whose EmployeeReviewStatus equals 3 are kept.
            body.addProperty("Sort", "[{\"selector\":\"DeadLine\",\"DESC\": false}]")
            body.addProperty("Filter", "['EmployeeReviewStatus','=','3']")
            body.add(
                "CustomParam",
                filter
            )
            model?.async(this,
                apiService.getReviewPeriod(body),
                object : ICallbackResponse<BaseListResponse<ReviewPeriod>> {
                    override fun onStart() {
                        super.onStart()
                        view.showShimer()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideShimer()
                    }

                    override fun onSuccess(data: BaseListResponse<ReviewPeriod>?) {
                        // The list is cleared before refilling so that a reload replaces the rows.
                        // Null entries are skipped, and a null response leaves the list empty,
                        // which shows the no-data view.
                        listResult.clear()

                        data?.pageData?.forEach {
                            if (it == null) return@forEach
                            listResult.add(it)
                        }

                        view.onSuccessListResult()
                    }

                    override fun onFail(error: String?) {
                        // On failure, listResult keeps whatever an earlier load put there.
                        view.onFailListResult()
                    }

                })
        } catch (e: Exception) {
            // If building or sending the request throws, the exception is handled here and the
            // view gets neither callback.
            MISACommon.handleException(e)
        }
    }

    override fun getTypeResult(eTabMainReview: ETabMainReview?): Int {
        return when (eTabMainReview) {
            ETabMainReview.MINE -> 1
            ETabMainReview.RATE -> 2
            else -> 3
        }
    }

}
