/*
 * Loads one employee's review detail for a review period, and sends the filled-in review form back
 * to the server. getData and sendAndSaveReview each build a Gson JsonObject request body and pass
 * it to model?.async with a callback. Both methods pair a loading indicator with success or
 * failure calls on the view. buildObjectResult flattens the form items into one result object:
 * block rows grouped per table, plain column values, and the conclusion fields. That object is
 * sent as a string. The helpers for previous, next and current employee work on a list the caller
 * passes in, together with the mutable currentIndex field.
 */
package com.cyretro.amis.screen.reviews.ireview.addreview

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.BlockReviewsEntity
import com.cyretro.amis.data.entities.process.ConcludeReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.ResultReview
import com.cyretro.amis.data.entities.review.addreview.ReviewDetailResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.reviews.common.ReviewCommon
import com.cyretro.amis.screen.reviews.ireview.addreview.IAddReviewEmployeeContact.IAddReviewEmployeePresenter
import com.cyretro.amis.screen.reviews.ireview.addreview.IAddReviewEmployeeContact.IAddReviewEmployeeView
import com.cyretro.amis.screen.reviews.ireview.enum_.PersonReviewEnum
import com.cyretro.amis.screen.reviews.ireview.enum_.TypeControlsEnum
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import io.reactivex.disposables.CompositeDisposable

class AddReviewEmployeePresenter(
    view: IAddReviewEmployeeView,
    disposable: CompositeDisposable
) : BasePresenter<IAddReviewEmployeeView, BaseModel>(view, disposable),
    IAddReviewEmployeePresenter {

    val PAGE_SIZE = 25
    var pageIndex = 1
    var canLoadMore = false
    /**
     * Position in the caller's employee list that getCurrentEmployee reads; it must stay within
     * that list's bounds, or get() throws.
     */
    var currentIndex = 0
    var listData: ArrayList<EmployeeReviewsEntity> = ArrayList()

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * A null list gives null. A non-null list returns the element at currentIndex, so an index
     * past the end throws instead of returning null.
     */
    fun getCurrentEmployee(listEmployee: ArrayList<EmployeeReviewsEntity>?): EmployeeReviewsEntity? {
        return listEmployee?.get(currentIndex)
    }

    /**
     * Finds the first employee whose employeeID equals the given entity's, by a linear scan. With
     * ids [7, 9, 4] and entity 9 it returns 1; with entity 5 it returns -1. A null list returns 0,
     * not -1. A null entity matches the first employee whose employeeID is null.
     */
    fun getIndexEmployee(
        listEmployee: ArrayList<EmployeeReviewsEntity>?,
        employeeReviewsEntity: EmployeeReviewsEntity?
    ): Int {
        var index = 0
        if (listEmployee != null) {
            for (employee in listEmployee) {
                if (employee.employeeID == employeeReviewsEntity?.employeeID) {
                    return index
                }
                index++
            }
            return -1
        }
        return index
    }

    /**
     * Hides Previous for a one-element list; otherwise shows it unless the entity is the first
     * one. With ids [7, 9, 4], entity 7 gives false and entity 9 gives true. A null or empty list
     * compares null with the entity's id, so it gives true whenever that id is non-null.
     */
    fun isShowPrevious(
        listEmployee: ArrayList<EmployeeReviewsEntity>?,
        employeeReviewsEntity: EmployeeReviewsEntity?
    ): Boolean {
        return if (listEmployee != null && listEmployee.size == 1) {
            false
        } else listEmployee?.firstOrNull()?.employeeID != employeeReviewsEntity?.employeeID
    }

    /**
     * Mirror of isShowPrevious against the last element: with ids [7, 9, 4], entity 4 gives false
     * and entity 7 gives true. A one-element list always hides Next.
     */
    fun isShowNext(
        listEmployee: ArrayList<EmployeeReviewsEntity>?,
        employeeReviewsEntity: EmployeeReviewsEntity?
    ): Boolean {
        return if (listEmployee != null && listEmployee.size == 1) {
            false
        } else listEmployee?.lastOrNull()?.employeeID != employeeReviewsEntity?.employeeID
    }

    override fun getData(
        reviewPeriod: ReviewPeriod,
        employeeReviewsEntity: EmployeeReviewsEntity?,
        personReviewEnum: PersonReviewEnum?
    ) {
        // Each exit below, whether onSuccess, onError, onFail or the catch, calls hideShimer, so
        // the shimmer never outlives the request.
        view.showShimer()
        try {
            model?.async(
                this, apiService.getIReviewDetail(
                    JsonObject().apply {
                        addProperty("EmployeeID", employeeReviewsEntity?.employeeID)
                        addProperty("ReviewPeriodID", reviewPeriod.reviewPeriodID)
                        addProperty("Type", reviewPeriod.reviewPeriod?.type)
                        addProperty("DictionaryKey", personReviewEnum?.value)
                    }
                ),
                object : ICallbackResponse<ReviewDetailResponse> {
                    override fun onSuccess(response: ReviewDetailResponse?) {
                        view.hideShimer()
                        view.getReviewDetailSuccess(response)
                    }

                    // onError (a thrown failure) and onFail (a server error message) both end in
                    // the same getReviewDetailFail call, so the view cannot tell them apart.
                    override fun onError(e: Throwable) {
                        view.hideShimer()
                        view.getReviewDetailFail()
                    }

                    override fun onFail(error: String?) {
                        view.hideShimer()
                        view.getReviewDetailFail()
                    }
                }
            )
        } catch (e: Exception) {
            // Only exceptions raised while building or subscribing the request land here; failures
            // of the request itself arrive through the callback above.
            MISACommon.handleException(e)
            view.hideShimer()
        }
    }

    /**
     * status and state are forwarded unchanged in the body. state also picks the HTTP verb, and
     * status is handed back to the view on success.
     */
    override fun sendAndSaveReview(
        employeeResult: ResultReview?,
        reviewPeriod: ReviewPeriod?,
        employeeReviewsEntity: EmployeeReviewsEntity?,
        items: ArrayList<Any>,
        processID: Int?,
        status: Int,
        state: Int,
        consumer: (ReviewDetailResponse?) -> Unit
    ) {
        try {
            view.showDialogLoading()
            // Only state == 1 uses the POST endpoint; every other value, including 0, uses PUT.
            // The two bodies carry the same nine properties.
            val observable = if (state == 1) {
                apiService.sendAndSaveReviewPOST(
                    JsonObject().apply {
                        addProperty("EmployeeID", employeeReviewsEntity?.employeeID)
                        addProperty(
                            "ReviewPeriodResultID",
                            employeeResult?.reviewPeriodResultID
                        )
                        // EmployeeReviewID is read from AppPreferences.cacheUserCAndB rather than
                        // from the arguments; if that cache or its userInfo is null, it is sent as
                        // JSON null.
                        addProperty(
                            "EmployeeReviewID",
                            AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                        )
                        addProperty("ReviewPeriodID", reviewPeriod?.reviewPeriodID)
                        addProperty("State", state)
                        addProperty("ProcessID", processID)
                        addProperty("Status", status)
                        // Result is the object from buildObjectResult turned into its JSON text,
                        // so the server receives nested JSON as one string property.
                        addProperty("Result", buildObjectResult(items).toString())
                    }
                )
            } else {
                apiService.sendAndSaveReviewPUT(
                    JsonObject().apply {
                        addProperty("EmployeeID", employeeReviewsEntity?.employeeID)
                        addProperty(
                            "ReviewPeriodResultID",
                            employeeResult?.reviewPeriodResultID
                        )
                        addProperty(
                            "EmployeeReviewID",
                            AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                        )
                        addProperty("ReviewPeriodID", reviewPeriod?.reviewPeriodID)
                        addProperty("State", state)
                        addProperty("ProcessID", processID)
                        addProperty("Status", status)
                        addProperty("Result", buildObjectResult(items).toString())
                    }
                )
            }
            // The loading dialog shown above is hidden on each callback path; consumer receives
            // the response only on success.
            model?.async(this@AddReviewEmployeePresenter, observable, object :
                    ICallbackResponse<ReviewDetailResponse> {
                    override fun onSuccess(response: ReviewDetailResponse?) {
                        view.hideDialogLoading()
                        // saveReviewSuccess receives the status that was sent, not a value read
                        // from the response.
                        view.saveReviewSuccess(status)
                        consumer(response)
                    }

                    override fun onError(e: Throwable) {
                        view.hideDialogLoading()
                        view.saveReviewFail()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.saveReviewFail()
                    }
                })
        } catch (e: Exception) {
            // Exceptions from building the body or subscribing are only reported here; no
            // saveReviewFail call is made for them.
            MISACommon.handleException(e)
        }
    }

    /**
     * Xây dựng json giá trị object review
     */
    fun buildObjectResult(items: ArrayList<Any>): JsonObject {
        // Starts empty. Whatever was added before an exception in the outer try is still returned,
        // so a failure part-way gives a partial result rather than none.
        val jsonResult = JsonObject()
        try {
            // Maps each tableName to the rows collected for it. Several blocks sharing a table
            // append to the same list.
            val arrays = HashMap<String?, ArrayList<JsonObject>>()
            // Each block is one row of its table. The rows are gathered per table, so a table
            // field below gets the rows of its own table only.
            items.forEach { item ->
                if (item is BlockReviewsEntity) {
                    val array = arrays.getOrPut(item.tableName) { ArrayList() }
                    // Each block holds the full row array of its table in dataReview; only the row
                    // whose "<tableName>ID" matches this block's ID is turned into output.
                    item.dataReview?.get(item.tableName)?.asJsonArray?.forEach { child ->
                        val jsonItem = child.asJsonObject
                        // JsonElement.toString() yields JSON text, so a numeric id 12 becomes "12"
                        // and can equal item.ID. A string id would render with its quotes.
                        if (jsonItem.get("${item.tableName}ID")?.toString() == item.ID) {
                            val json = JsonObject()
                            if (jsonItem.get("${item.tableName}ID") != null) {
                                // Each property has its own try, so a row value that cannot
                                // convert (asInt on non-numeric text) is reported and only that
                                // property is left out.
                                try {
                                    json.addProperty(
                                        "${item.tableName}ID",
                                        jsonItem.get("${item.tableName}ID")?.asInt
                                    )
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                }
                            }
                            if (jsonItem.get("${item.tableName}Name") != null) {
                                try {
                                    json.addProperty(
                                        "${item.tableName}Name",
                                        jsonItem.get("${item.tableName}Name")?.asString
                                    )
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                }
                            }
                            if (jsonItem.get("Proportion") != null) {
                                try {
                                    json.addProperty(
                                        "Proportion",
                                        jsonItem.get("Proportion")?.asDouble
                                    )
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                }
                            }
                            if (jsonItem.get("GroupName") != null) {
                                try {
                                    json.addProperty(
                                        "GroupName",
                                        jsonItem.get("GroupName")?.asString
                                    )
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                }
                            }
                            // TargetName and Proportion are skipped here, since Proportion is
                            // already copied from the row data above; each other column adds its
                            // edited value under its fieldName.
                            item.columns
                                ?.filter { it.fieldName != "TargetName" && it.fieldName != "Proportion" }
                                ?.forEach { col ->
                                    col.result_2?.let {
                                        // Date columns are rewritten from day/month/year text to
                                        // year-month-day via ReviewCommon.convertTime before being
                                        // stored.
                                        if (col.typeControl == TypeControlsEnum.DateTime.code) {
                                            try {
                                                json.addProperty(
                                                    col.fieldName,
                                                    ReviewCommon.convertTime(
                                                        "${col.result_2}",
                                                        "dd/MM/yyyy",
                                                        "yyyy-MM-dd"
                                                    )
                                                )

                                            } catch (e: Exception) {
                                                MISACommon.handleException(e)
                                            }
                                        } else {
                                            try {
                                                // Only String, Double and Int values are written; a
                                                // value of any other type, such as Long or Boolean,
                                                // is silently dropped.
                                                if (col.result_2 is String) {
                                                    json.addProperty(
                                                        col.fieldName,
                                                        (col.result_2 as String)
                                                    )
                                                } else if (col.result_2 is Double) {
                                                    json.addProperty(
                                                        col.fieldName,
                                                        (col.result_2 as Double)
                                                    )
                                                } else if (col.result_2 is Int) {
                                                    json.addProperty(
                                                        col.fieldName,
                                                        (col.result_2 as Int)
                                                    )
                                                }
                                            } catch (e: Exception) {
                                                MISACommon.handleException(e)
                                            }
                                        }
                                    }

                                }
                            // Appended even if no column produced a property, so a matched row
                            // always yields at least an empty object in its table.
                            array.add(json)
                        }
                    }
                    // Only group-type-1 fields of the Table control type with this block's table
                    // receive the collected rows.
                    item.formFields
                        ?.filter { it.groupType == 1 && (it.typeControl == TypeControlsEnum.Table.code) && it.tableName == item.tableName }
                        ?.forEach {
                            // Runs once per block and serializes the whole accumulated list each
                            // time. For a shared table, the last block writes all rows gathered so
                            // far, replacing earlier writes under the same key.
                            jsonResult.add(
                                it.tableName,
                                Gson().toJsonTree(array)
                            )
                        }

                } else {
                    // Stand-alone columns go to the top level of the result, with the same
                    // null-skip, date conversion and type rules as block columns.
                    if (item is Column) {
                        item.result_2?.let {
                            if (item.typeControl == TypeControlsEnum.DateTime.code) {
                                try {
                                    jsonResult.addProperty(
                                        item.fieldName,
                                        ReviewCommon.convertTime(
                                            "${item.result_2}",
                                            "dd/MM/yyyy",
                                            "yyyy-MM-dd"
                                        )
                                    )
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                }
                            } else {
                                try {
                                    if (item.result_2 is String) {
                                        jsonResult.addProperty(
                                            item.fieldName,
                                            (item.result_2 as String)
                                        )
                                    } else if (item.result_2 is Double) {
                                        jsonResult.addProperty(
                                            item.fieldName,
                                            (item.result_2 as Double)
                                        )
                                    } else if (item.result_2 is Int) {
                                        jsonResult.addProperty(item.fieldName, (item.result_2 as Int))
                                    }
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                }
                            }
                        }
                    }
                    // Writes output only for form fields named Conclusion or Comment; a conclude
                    // item without them adds nothing.
                    if (item is ConcludeReviewsEntity) {
                        item.formFields?.forEach { f ->
                            if (f.fieldName == "Conclusion") {
                                // The selected conclusion id keeps its runtime type: a String
                                // stays text and a Double or Int becomes a number. Any other type
                                // adds no Conclusion key.
                                if (item.concludeIDSelect is String) {
                                    jsonResult.addProperty(
                                        "Conclusion",
                                        (item.concludeIDSelect as String)
                                    )
                                } else if (item.concludeIDSelect is Double) {
                                    jsonResult.addProperty(
                                        "Conclusion",
                                        (item.concludeIDSelect as Double)
                                    )
                                } else if (item.concludeIDSelect is Int) {
                                    jsonResult.addProperty(
                                        "Conclusion",
                                        (item.concludeIDSelect as Int)
                                    )
                                }
                                // No conclusion picked sends a null Conclusion_Text; the fields
                                // after it (Comment) are still sent.
                                jsonResult.addProperty(
                                    "Conclusion_Text",
                                    item.concludeSelect as String?
                                )
                            }
                            // Matched by exact fieldName. If formFields lists Comment twice, the
                            // second write replaces the first with the same value.
                            if (f.fieldName == "Comment") {
                                // Comment takes its value from concludeContent, and a null value
                                // is sent as null, as Conclusion_Text is.
                                jsonResult.addProperty(f.fieldName, item.concludeContent as String?)
                            }

                        }
                    }

                }
            }
        } catch (e: Exception) {
            // Any exception not caught by the inner tries, such as a failed cast or a non-array
            // table value, stops processing the remaining items.
            MISACommon.handleException(e)
        }

        return jsonResult
    }
}
