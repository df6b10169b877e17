/*
 * Loads this year's review periods for three categories (MY_REVIEW, I_REVIEW, I_APPROVE) and hands
 * them to the view layer as one combined list. getAllData starts one getData request per category
 * without waiting between them. It tags every returned item with its category and keeps only
 * non-empty lists. It delivers the result after all three callbacks have come back. getData turns
 * failures into a null list, so a failed request still counts toward that total.
 */
package com.cyretro.amis.screen.reviews.todo

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.reviews.model.EReviewPeriod
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.HashMap

class TodoReviewsPresenter(
    view: ITodoReviewsContact.ITodoReviewsView,
    disposable: CompositeDisposable
) : BasePresenter<ITodoReviewsContact.ITodoReviewsView, BaseModel>(view, disposable),
    ITodoReviewsContact.ITodoReviewsPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Each map in the result holds a single category key. The maps appear in the order the
     * responses arrive, not the order the requests were made.
     */
    override fun getAllData(consumer: (ArrayList<HashMap<EReviewPeriod, ArrayList<ReviewPeriod>>>) -> Unit) {
        try {
            val reviewResult = arrayListOf<HashMap<EReviewPeriod, ArrayList<ReviewPeriod>>>()
            // index counts completed requests across the three callbacks, and the consumer runs
            // only when it reaches 3. If any callback never fires, the consumer is never called.
            var index = 0
            getData(EReviewPeriod.MY_REVIEW.type) { result ->
                if (result?.isEmpty() == false)
                    // Null and empty lists are skipped, so the result holds 0 to 3 maps. For
                    // example, if only I_APPROVE returns items, the consumer receives a list with
                    // one map.
                    reviewResult.add(
                        hashMapOf(
                            EReviewPeriod.MY_REVIEW to result.also {
                                // Every item is stamped with its category so it still carries that
                                // category once the lists are combined.
                                it?.forEach { review ->
                                    review?.reviewPeriod = EReviewPeriod.MY_REVIEW
                                }
                            }
                        )
                    )
                index++
                if (index == 3)
                    consumer(reviewResult)
            }
            getData(EReviewPeriod.I_REVIEW.type) { result ->
                if (result?.isEmpty() == false)
                    reviewResult.add(
                        hashMapOf(
                            EReviewPeriod.I_REVIEW to result.also {
                                it?.forEach { review ->
                                    review?.reviewPeriod = EReviewPeriod.I_REVIEW
                                }
                            }
                        )
                    )
                index++
                if (index == 3)
                    consumer(reviewResult)
            }
            getData(EReviewPeriod.I_APPROVE.type) { result ->
                if (result?.isEmpty() == false)
                    reviewResult.add(
                        hashMapOf(
                            EReviewPeriod.I_APPROVE to result.also {
                                it?.forEach { review ->
                                    review?.reviewPeriod = EReviewPeriod.I_APPROVE
                                }
                            }
                        )
                    )
                index++
                if (index == 3)
                    consumer(reviewResult)
            }
        } catch (ex: Exception) {
            // If an exception occurs before all three requests start, index never reaches 3 and
            // the consumer is not called.
            MISACommon.handleException(ex)
        }
    }

    // Lấy danh sách kỳ đánh giá
    fun getData(type: Int, consumer: (ArrayList<ReviewPeriod>?) -> Unit) {
        try {
            // These stay null unless the getTimeFilterByEnum callback has already run when the
            // request body is built below.
            var fromDate: String? = null
            var toDate: String? = null
            DateTimeUtil.getTimeFilterByEnum(
                TimeFilterEnum.THIS_YEAR
            ) { fromDateTemp, toDateTemp ->
                fromDate = DateTimeUtil.convertDateToString(
                    fromDateTemp.time,
                    "yyyy-MM-dd"
                )
                toDate = DateTimeUtil.convertDateToString(
                    toDateTemp.time,
                    "yyyy-MM-dd"
                )
            }
            model?.async(
                this,
                apiService.getReviewPeriod(
                    JsonObject().apply {
                        // Only the first page of up to 1000 periods is requested. Any items beyond
                        // that are not fetched.
                        addProperty("PageSize", 1000)
                        addProperty("PageIndex", 1)
                        add("QuickSearch", JsonObject().apply {
                            addProperty("SearchValue", "")
                            add("Columns", Gson().toJsonTree(arrayListOf("ReviewPeriodName")))
                        })
                        // Sorts by DeadLine descending, then by EmployeeReviewStatus and
                        // ReviewPeriodName ascending.
                        addProperty(
                            "Sort",
                            "[{\"selector\":\"DeadLine\",\"DESC\": true},{\"selector\":\"EmployeeReviewStatus\",\"DESC\": false},{\"selector\":\"ReviewPeriodName\",\"DESC\": false}]"
                        )
                        add("CustomParam", JsonObject().apply {
                            addProperty("FromDate", fromDate) // lấy từ ngày
                            addProperty("ToDate", toDate) // đến ngày
                            // The type argument selects which category of review periods the
                            // server returns.
                            addProperty("Type", type) // CHÚ Ý TYPE
                        })
                    }
                ),
                object : ICallbackResponse<BaseListResponse<ReviewPeriod>?> {
                    override fun onSuccess(response: BaseListResponse<ReviewPeriod>?) {
                        // pageData may be null, and it is passed through unchanged. getAllData
                        // treats null the same as an empty list.
                        consumer(response?.pageData)
                    }

                    // Fail and error both report null rather than stopping, so the completion
                    // counter in getAllData still advances.
                    override fun onFail(error: String?) {
                        consumer(null)
                    }

                    override fun onError(e: Throwable) {
                        consumer(null)
                    }
                }
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            // Reporting null after the exception lets the caller's completion count still move
            // forward.
            consumer(null)
        }
    }

}
