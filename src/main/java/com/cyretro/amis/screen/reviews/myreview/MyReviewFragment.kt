/*
 * Shows one employee's self-review form for a review period and turns the entered values into a
 * save or send request. initView hands the period to the presenter, wires the buttons and, after a
 * 500 ms delay, asks the presenter for data. The callback flattens target rows, criteria rows,
 * fields outside tables and reviewer info into the single `items` list, which the MultiTypeAdapter
 * shows through three binders. validateAndBuildParam reads result_2 and idOfListOption back from
 * those same items and builds a JsonObject whose Result property is a JSON string. It passes that
 * object to presenter.sendOrSaveDraft with status 1 for a draft or 2 for a send; on success
 * reloadConsumer runs and the screen closes.
 */
package com.cyretro.amis.screen.reviews.myreview

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.MisaToast
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.detailapproval.Criteria
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import com.cyretro.amis.data.entities.review.detailapproval.Target
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.reviews.ireview.enum_.EmployeeReviewStatusEnum
import com.cyretro.amis.screen.reviews.ireview.enum_.TypeControlsEnum
import com.cyretro.amis.screen.reviews.model.ReviewPeriod
import com.cyretro.amis.screen.reviews.myreview.binder.ReviewInfoBinder
import com.cyretro.amis.screen.reviews.myreview.binder.ReviewTicketBinder
import com.cyretro.amis.screen.reviews.myreview.binder.TitleBinder
import kotlinx.android.synthetic.main.fragment_my_review.view.*

class MyReviewFragment : BaseFragment<MyReviewPresenter>(), IMyReviewContract.IMyReviewView {
    // Set from the first result record when data loads. When it is non-null, the request carries
    // State 2 and this ID; otherwise it carries State 1 and no ID.
    var reviewPeriodResultID: Int? = null
    // Chooses how the screen closes: mActivity.onBackPressed when true, navigator.popFragment
    // otherwise. When true and the loaded data has no employee, the activity is finished after a
    // message.
    var isFromNotification: Boolean = false
    // Copied into the presenter in initView. The delayed getData call uses it with !!, so it must
    // be set before initView runs.
    var mReviewPeriod: ReviewPeriod? = null
    // Run after a successful save or send, just before the screen closes.
    var reloadConsumer: (() -> Unit)? = null
    // Starts at 1 and is replaced by the loaded employee's status (1 when absent). It is passed to
    // ReviewTicketBinder when that binder is built, so initRcv must run only after this is set.
    var employeeStatus = 1

    companion object {
        /**
         * The Bundle stays empty; the period, notification flag and reload callback are set as
         * plain properties on the new instance.
         */
        fun newInstance(
            mReviewPeriod: ReviewPeriod?,
            isFromNotification: Boolean = false,
            reloadConsumer: (() -> Unit)?
        ): MyReviewFragment {
            val args = Bundle()
            val fragment = MyReviewFragment()
            fragment.arguments = args
            fragment.isFromNotification = isFromNotification
            fragment.mReviewPeriod = mReviewPeriod
            fragment.reloadConsumer = reloadConsumer
            return fragment
        }
    }
    // Reads mPresenter.mReviewPeriod rather than the fragment's own field. initView calls it
    // through bindView, and onSuccessDetailReviewPeriod calls it again once the detail request
    // returns. Exceptions are logged and leave the header partly filled.
    private fun bindHeader() {
        try {
            requireView().tvPeriodName.text = mPresenter.mReviewPeriod.run {
                this?.reviewPeriodName
            }
            // A deadline containing "T" goes through DateTimeUtil to dd/MM/yyyy. Any other value
            // keeps only the text before its first space, so a date followed by a space and a time
            // shows just the date part. A null deadline shows the label with an empty value.
            requireView().tvDeadline.text = String.format("%s: %s",getString(R.string.review_deadline),
                if (mPresenter.mReviewPeriod?.deadLine?.contains("T") == true) mPresenter.mReviewPeriod.run {
                    DateTimeUtil.convertDateTime(this?.deadLine ?: "","dd/MM/yyyy")
                }else mPresenter.mReviewPeriod.run {
                    this?.deadLine?.split(" ")?.firstOrNull() ?: ""
                })
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    private fun bindView() {
        try {
            bindHeader()
           // NO_SEND shows both the draft and send actions. SENT keeps the bar but hides
           // save-draft, so only send remains. Any other status, null included, hides the whole
           // bar.
           when(mReviewPeriod?.employeeReviewStatus) {
               EmployeeReviewStatusEnum.NO_SEND.code -> requireView().lnBottomAction.visible()
               EmployeeReviewStatusEnum.SENT.code -> {
                   requireView().lnBottomAction.visible()
                   requireView().tvSaveDraft.gone()
               }
               else ->requireView().lnBottomAction.gone()
           }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            // Back and cancel close the screen the same way, with nothing saved.
            requireView().icBack.setOnClickListener {
                if(isFromNotification) mActivity.onBackPressed() else navigator.popFragment()
            }
            requireView().tvCancel.setOnClickListener {
                if(isFromNotification) mActivity.onBackPressed() else navigator.popFragment()
            }
            // Save-draft builds the request with status 1. The send button below uses status 2 and
            // is otherwise identical.
            requireView().tvSaveDraft.setOnClickListener{
                // The lambda runs only if validation passes; on failure validateAndBuildParam has
                // already shown a toast and returned. A failed request shows error_retry and
                // leaves the screen open so the user can try again.
                validateAndBuildParam(1, {
                    mPresenter.sendOrSaveDraft(it, {
                        reloadConsumer?.invoke()
                        if(isFromNotification) mActivity.onBackPressed() else navigator.popFragment()
                    }, {
                        MisaToast(context, getString(R.string.error_retry), 0).show()
                    })
                })

            }

            requireView().tvSend.setOnClickListener {
                validateAndBuildParam(2, {
                    mPresenter.sendOrSaveDraft(it, {
                        reloadConsumer?.invoke()
                        if(isFromNotification) mActivity.onBackPressed() else navigator.popFragment()
                    }, {
                        MisaToast(context, getString(R.string.error_retry), 0).show()
                    })
                })
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    // Each binder is chosen by item class: String items are section titles, FormFieldsEntity items
    // are form rows, and EmployeeReviewsEntity is the reviewer block. The call runs inside the
    // getData callback because ReviewTicketBinder takes the review status and employeeStatus when
    // it is built.
    private fun initRcv() {
        try {
            adapter.register(String::class.java, TitleBinder())
            adapter.register(FormFieldsEntity::class.java, ReviewTicketBinder(mReviewPeriod?.employeeReviewStatus ?: 1, employeeStatus))
            adapter.register(EmployeeReviewsEntity::class.java, ReviewInfoBinder())

            requireView().rcv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The adapter is given the `items` list itself, so rows added after this point appear
            // once notifyDataSetChanged is called.
            adapter.items = items
            requireView().rcv.adapter = adapter
        }catch (e:Exception){
            MISACommon.handleException(e)
        }

    }

    // One adapter and one item list serve both display and request building; validateAndBuildParam
    // scans `items` for FormFieldsEntity rows.
    val adapter: MultiTypeAdapter = MultiTypeAdapter()
    val items = arrayListOf<Any>()

    // Called when getDetailReviewPeriod succeeds, so the header shows the presenter's current
    // period name and deadline.
    override fun onSuccessDetailReviewPeriod() {
        bindHeader()
    }

    // Order matters: the presenter needs the period before bindHeader reads it through bindView,
    // and the listeners must be in place before the list is filled.
    override fun initView(view: View) {
        try {
            mPresenter.mReviewPeriod = mReviewPeriod
            initListener()
            bindView()

            // The data load starts 500 ms later on the main thread. Everything below runs in the
            // presenter's callback, outside this try block.
            Handler().postDelayed({
                mPresenter.getData(mReviewPeriod!!) {
                    // With no employee, the message and finish happen only when opened from a
                    // notification. The rest of the callback still runs with whatever data came
                    // back.
                    if (it?.employee == null) {
                        if (isFromNotification) {
                            showMessage(getString(R.string.review_delete_system))
                            mActivity.finish()
                        }
                    }
                    this.employeeStatus = it?.employee?.status ?: 1
                    initRcv()
                    try {
                        // Only the first result record is read. Its ReviewPeriodResultID is cast
                        // to Double and truncated to Int; a failed cast is logged and the ID stays
                        // as it was.
                        if(!it?.resultDatas.isNullOrEmpty()) this.reviewPeriodResultID = (it?.resultDatas?.get(0)?.get("ReviewPeriodResultID") as Double).toInt()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)

                    }

                    // Only groupType 1 fields are used. Within them, only Table fields named
                    // "Target" or "Criteria" produce rows; other table names add nothing.
                    it?.formFields?.sortedBy { it.groupType }?.filter { it.groupType == 1 }?.let { formFields ->
                        if (formFields.isNotEmpty()) {
                            for (item in formFields.filter { it.groupType == 1 && it.typeControl == TypeControlsEnum.Table.code }) {
                                // Adds the table caption as a title, then one row per target in
                                // employee.dataReview["Target"]. That value is re-serialised and
                                // parsed into a typed list; on failure or an empty list the
                                // caption stays and no rows follow.
                                if (item.tableName == "Target") {
                                    items.add(item.caption ?: "")
                                    val targetDataReview = try {
                                        MISACommon.convertJsonToList<Target>(
                                            Gson().toJson(
                                                it.employee?.dataReview?.get("Target")
                                            ),
                                            object : TypeToken<ArrayList<Target>>() {}.type
                                        )
                                    } catch (e: Exception) {
                                        MISACommon.handleException(e)
                                        arrayListOf<Target>()
                                    }
                                    if (targetDataReview.isNullOrEmpty()) continue

                                    for (detail in targetDataReview) {
                                        // Each target gets its own clone of the table field, so
                                        // targetOrCriterial and the column values can differ per
                                        // row.
                                        val tempReviewEntity = item.clone()
                                        tempReviewEntity.targetOrCriterial.target = detail
                                        //Bind dữ liệu hiển thị
                                        if(!it?.resultDatas.isNullOrEmpty()) {
                                            // Saved values are applied only when result data
                                            // exists. Each column scans resultDatas[0]["Target"]
                                            // for the record whose TargetID matches this row's
                                            // target.
                                            for (columns in tempReviewEntity.columns.orEmpty()) {
                                                val targetId = tempReviewEntity.targetOrCriterial.target?.TargetID
                                                if (it?.resultDatas?.get(0)?.get("Target") is ArrayList<*>) {
                                                    for (itemTemp in it.resultDatas?.get(0)?.get("Target") as ArrayList<*>) {
                                                        // Each saved record goes through JSON into an
                                                        // untyped HashMap, so Gson turns its numbers into
                                                        // Double; that is why TargetID is cast to Double
                                                        // before toInt. Example: a record
                                                        // {"TargetID":5.0,"Level":3.0,"Level_Text":"Good"}
                                                        // and a ComboBox column "Level" on target 5 give
                                                        // result_2 "Good" and idOfListOption 3.0.
                                                        val columnsData: HashMap<String, Any?> = (Gson().fromJson(
                                                            Gson().toJson(itemTemp),
                                                            HashMap::class.java
                                                        )) as HashMap<String, Any?>

                                                        if (columnsData["TargetID"] != null && (columnsData["TargetID"] as Double).toInt() == targetId) {
                                                            if (columns.typeControl == TypeControlsEnum.List.code || columns.typeControl == TypeControlsEnum.ComboBox.code) {
                                                                columns.result_2 = columnsData["${columns.fieldName}_Text"]
                                                                columns.idOfListOption = columnsData["${columns.fieldName}"]
                                                            }else{
                                                                // Columns that are not List or ComboBox keep the raw
                                                                // value under their own fieldName.
                                                                columns.result_2 = columnsData[columns.fieldName]
                                                            }

                                                        }
                                                    }

                                                }

                                            }
                                        }
                                        items.add(tempReviewEntity)
                                    }

                                    // Skips the Criteria check for a table already handled as
                                    // Target.
                                    continue
                                }

                                // Builds criteria rows the same way as target rows: caption title,
                                // one clone per entry in dataReview["Criteria"], and saved values
                                // matched by CriteriaID in resultDatas[0]["Criteria"].
                                if (item.tableName == "Criteria") {
                                    items.add(item.caption ?: "")
                                    val criteriaDataReview = try {
                                        MISACommon.convertJsonToList<Criteria>(
                                            Gson().toJson(
                                                it.employee?.dataReview?.get("Criteria")
                                            ),
                                            object : TypeToken<ArrayList<Criteria>>() {}.type
                                        )
                                    } catch (e: Exception) {
                                        MISACommon.handleException(e)
                                        arrayListOf<Criteria>()
                                    }
                                    if (criteriaDataReview.isNullOrEmpty()) continue

                                    for (detail in criteriaDataReview) {
                                        val tempReviewEntity = item.clone()
                                        tempReviewEntity.targetOrCriterial.criteria = detail
                                        //Bind dữ liệu hiển thị
                                        if(!it?.resultDatas.isNullOrEmpty()) {
                                            for (columns in tempReviewEntity.columns.orEmpty()) {
                                                val criteriaId =
                                                    tempReviewEntity.targetOrCriterial.criteria?.CriteriaID
                                                if (it?.resultDatas?.get(0)?.get("Criteria") is ArrayList<*>) {
                                                    for (itemTemp in it.resultDatas?.get(0)?.get("Criteria") as ArrayList<*>) {
                                                        val columnsData: HashMap<String, Any?> = (Gson().fromJson(
                                                            Gson().toJson(itemTemp),
                                                            HashMap::class.java
                                                        )) as HashMap<String, Any?>

                                                        if (columnsData["CriteriaID"] != null && (columnsData["CriteriaID"] as Double).toInt() == criteriaId) {
                                                            if (columns.typeControl == TypeControlsEnum.List.code || columns.typeControl == TypeControlsEnum.ComboBox.code) {
                                                                columns.result_2 = columnsData["${columns.fieldName}_Text"]
                                                                columns.idOfListOption = columnsData["${columns.fieldName}"]
                                                            }else{
                                                                columns.result_2 = columnsData[columns.fieldName]
                                                            }

                                                        }
                                                    }

                                                }

                                            }
                                        }
                                        items.add(tempReviewEntity)
                                    }

                                    continue
                                }

                            }
                        }
                    }
                    //Các field bên ngoài bảng
                    it?.formFields?.sortedBy { it.groupType }?.filter { it.groupType == 1 && it.typeControl != TypeControlsEnum.Table.code }?.let { fieldsOutside ->
                        if (fieldsOutside.isNotEmpty()) {
                            //Bind lại data
                            if(!it?.resultDatas.isNullOrEmpty()) {
                                // Fields outside tables read saved values from the top level of
                                // resultDatas[0]. List and ComboBox fields take display text from
                                // fieldName_Text and the option id from fieldName; all other
                                // fields take fieldName.
                                for (item in fieldsOutside) {
                                    // The field is serialised and parsed as a Column, so
                                    // same-named properties are copied into columnOutsideTable.
                                    // validateAndBuildParam treats any item with
                                    // columnOutsideTable set as a field outside a table.
                                    item.columnOutsideTable = Gson().fromJson(Gson().toJson(item), Column::class.java)

                                    when (item.columnOutsideTable?.typeControl) {
                                        TypeControlsEnum.List.code, TypeControlsEnum.ComboBox.code -> {
                                            item.columnOutsideTable?.result_2 = it.resultDatas?.get(0)?.get("${item.fieldName}_Text")
                                            item.columnOutsideTable?.idOfListOption = it.resultDatas?.get(0)?.get("${item.fieldName}")
                                        }

                                        else -> item.columnOutsideTable?.result_2 = it.resultDatas?.get(0)?.get(item.fieldName)
                                    }

                                }
                            }else{
                                // With no saved results the Column is still created, so
                                // required-field checks run even on a fresh form.
                                for (item in fieldsOutside) {
                                    item.columnOutsideTable = Gson().fromJson(Gson().toJson(item), Column::class.java)

                                }
                            }
                            // Fields outside tables come after all table rows, in groupType-sorted
                            // order.
                            items.addAll(fieldsOutside)
                        }
                    }
                    // The review info title and employee block appear only when an approver or
                    // report-to IDs exist.
                    if(it?.employee != null && (it.employee?.approveID != null || it.employee?.reportToIDs != null)) {
                        items.add(getString(R.string.review_info))
                        items.add(it.employee!!)
                    }
                    // The whole list is refreshed once, after every section has been appended.
                    adapter.notifyDataSetChanged()
                }
            }, 500L)

            // Runs right away, not after the delay; its success path calls
            // onSuccessDetailReviewPeriod.
            mPresenter.getDetailReviewPeriod()
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Validate và tạo param để gọi API Lưu/gửi đánh giá
     */
    private fun validateAndBuildParam(status: Int, doneConsumer: ((JsonObject) -> (Unit))) {
        // Holds the form values: a Target array, a Criteria array, and one top-level property per
        // field outside a table. It is sent as a string under Result.
        val resultJson = JsonObject()
        //Table Target
        val targetDataFromItems = items.filterIsInstance<FormFieldsEntity>().filter{it.targetOrCriterial.target != null}
        if(targetDataFromItems.isNotEmpty()) {
            val targetsParam = arrayListOf<JsonObject>()
            for (item in targetDataFromItems) {
                val target = item.targetOrCriterial.target
                val params = JsonObject()
                params.addProperty("TargetID", target?.TargetID)
                params.addProperty("Proportion", target?.proportion)
                params.addProperty("TargetName", target?.targetName)
                try {
                    // first() throws when no ReviewMark column exists; the general catch logs it
                    // and the row goes out without a mark. A blank string is left out. "8.5"
                    // becomes 8.5, while "abc" raises NumberFormatException, which shows a toast
                    // naming the target and aborts the whole request.
                    item.columns?.first { it.fieldName == "ReviewMark" }?.result_2?.let {
                        when (it) {
                            is String -> if (it.isNotBlank()) params.addProperty("ReviewMark", it.toDouble())
                            is Int -> params.addProperty("ReviewMark", it.toDouble())
                            is Double -> params.addProperty("ReviewMark", it)
                        }
                    }
                }catch (e:NumberFormatException){
                    MISACommon.handleException(e)
                    MisaToast(
                        context,
                        String.format("%s %s", target?.targetName, getString(R.string.require_text_no_data)),
                        0
                    ).show()
                    // Returning here means doneConsumer is never called, so nothing is sent.
                    return
                }catch (e:Exception){
                    MISACommon.handleException(e)
                }
                // Name, proportion and mark are already written, so they are skipped here. Null
                // values and types other than String, Double or Int are skipped too. With an
                // option id, fieldName gets the id and fieldName_Text gets the shown value;
                // without one, fieldName gets the value.
                item.columns?.filter { it.fieldName != "TargetName" && it.fieldName != "Proportion" && it.fieldName != "ReviewMark" }?.forEach {
                    val result = it.result_2 ?: return@forEach
                    if (result !is String && result !is Double && result !is Int) return@forEach
                    val idOfListOption = it.idOfListOption

                    if (idOfListOption != null) {
                        when (idOfListOption) {
                            is String -> params.addProperty(
                                it.fieldName, idOfListOption.toString()
                            )
                            is Double -> params.addProperty(it.fieldName, idOfListOption)
                            is Int -> params.addProperty(it.fieldName, idOfListOption)
                            else -> {}
                        }
                        // Example: id 3.0 with value "Good" on "Level" writes "Level":3.0 and
                        // "Level_Text":"Good".
                        when (result) {
                            is String -> params.addProperty(
                                "${it.fieldName}_Text", result.toString()
                            )
                            is Double -> params.addProperty("${it.fieldName}_Text", result)
                            is Int -> params.addProperty("${it.fieldName}_Text", result)
                            else -> {}
                        }
                    } else {
                        when (result) {
                            is String -> params.addProperty(it.fieldName, result.toString())
                            is Double -> params.addProperty(it.fieldName, result)
                            is Int -> params.addProperty(it.fieldName, result)
                            else -> {}
                        }
                    }
                }
                targetsParam.add(params)
            }
            // The list of JsonObject becomes a JSON array under Target.
            resultJson.add("Target", Gson().toJsonTree(targetsParam))
        }

        // Criteria rows follow the same mark and column rules as targets, with CriteriaName
        // excluded instead of TargetName.
        val criteriaDataFromItems = items.filterIsInstance<FormFieldsEntity>().filter{it.targetOrCriterial.criteria != null}
        if(criteriaDataFromItems.isNotEmpty()) {
            val criteriaParams = arrayListOf<JsonObject>()
            for (item in criteriaDataFromItems) {
                val criteria = item.targetOrCriterial.criteria
                val params = JsonObject()
                params.addProperty("CriteriaID", criteria?.CriteriaID)
                params.addProperty("Proportion", criteria?.proportion)
                params.addProperty("CriteriaName", criteria?.CriteriaName)
                try {
                    item.columns?.first { it.fieldName == "ReviewMark" }?.result_2?.let {
                        when (it) {
                            is String -> if (it.isNotBlank()) params.addProperty("ReviewMark", it.toDouble())
                            is Int -> params.addProperty("ReviewMark", it.toDouble())
                            is Double -> params.addProperty("ReviewMark", it)
                        }
                    }
                }catch (e:NumberFormatException){
                    MISACommon.handleException(e)
                    MisaToast(
                        context,
                        String.format("%s %s", criteria?.CriteriaName, getString(R.string.require_text_no_data)),
                        0
                    ).show()
                    // An unparsable criteria mark aborts the request like a target mark.
                    return
                }catch (e:Exception){
                    MISACommon.handleException(e)
                }
                item.columns?.filter { it.fieldName != "CriteriaName" && it.fieldName != "Proportion" && it.fieldName != "ReviewMark" }?.forEach {
                    val result = it.result_2 ?: return@forEach
                    if (result !is String && result !is Double && result !is Int) return@forEach
                    val idOfListOption = it.idOfListOption

                    if (idOfListOption != null) {
                        when (idOfListOption) {
                            is String -> params.addProperty(
                                it.fieldName, idOfListOption.toString()
                            )
                            is Double -> params.addProperty(it.fieldName, idOfListOption)
                            is Int -> params.addProperty(it.fieldName, idOfListOption)
                            else -> {}
                        }
                        when (result) {
                            is String -> params.addProperty(
                                "${it.fieldName}_Text", result.toString()
                            )
                            is Double -> params.addProperty("${it.fieldName}_Text", result)
                            is Int -> params.addProperty("${it.fieldName}_Text", result)
                            else -> {}
                        }
                    } else {
                        when (result) {
                            is String -> params.addProperty(it.fieldName, result.toString())
                            is Double -> params.addProperty(it.fieldName, result)
                            is Int -> params.addProperty(it.fieldName, result)
                            else -> {}
                        }
                    }
                }
                criteriaParams.add(params)
            }
            // The list of JsonObject becomes a JSON array under Criteria.
            resultJson.add("Criteria", Gson().toJsonTree(criteriaParams))
        }

        //Table khác
        val fieldsFromOutside = items.filterIsInstance<FormFieldsEntity>().filter{it.columnOutsideTable != null}
        // A field outside a table with a null result aborts the request with a toast naming its
        // caption when it is required, and is skipped otherwise. Only null counts as missing, so
        // an empty string passes.
        if(fieldsFromOutside.isNotEmpty()) {
            val iteratorField = fieldsFromOutside.iterator()
            while (iteratorField.hasNext()) {
                val item = iteratorField.next()
                val result = item.columnOutsideTable?.result_2
                val idOfListOption = item.columnOutsideTable?.idOfListOption
                if (result == null) {
                    if (item.isRequired == true) {
                        MisaToast(
                            context,
                            String.format(
                                "%s %s", item.caption, getString(R.string.require_text_no_data)
                            ),
                            0
                        ).show()
                        return
                    } else continue
                } else {
                    when (result) {
                        is String -> {
                            // A field linked to a list sends both the option id under fieldName
                            // and the shown value under fieldName_Text. A plain field sends only
                            // its value.
                            if (idOfListOption != null) {
                                //Column này có idOfListOptions -> liên kết với danh mục
                                resultJson.addProperty("${item.fieldName}_Text", result.toString())
                                when (idOfListOption) {
                                    is String -> resultJson.addProperty(
                                        item.fieldName, idOfListOption.toString()
                                    )
                                    is Double -> resultJson.addProperty(
                                        item.fieldName,
                                        idOfListOption.toDouble()
                                    )
                                    is Int -> resultJson.addProperty(
                                        item.fieldName,
                                        idOfListOption.toInt()
                                    )
                                    else -> {}
                                }
                            } else resultJson.addProperty(item.fieldName, result)
                        }
                        is Double -> {
                            if (idOfListOption != null) {
                                //Column này có idOfListOptions -> liên kết với danh mục
                                resultJson.addProperty("${item.fieldName}_Text", result.toDouble())
                                when (idOfListOption) {
                                    is String -> resultJson.addProperty(
                                        item.fieldName, idOfListOption.toString()
                                    )
                                    is Double -> resultJson.addProperty(
                                        item.fieldName,
                                        idOfListOption.toDouble()
                                    )
                                    is Int -> resultJson.addProperty(
                                        item.fieldName,
                                        idOfListOption.toInt()
                                    )
                                    else -> {}
                                }
                            } else resultJson.addProperty(item.fieldName, result)
                        }
                        is Int -> {
                            if (idOfListOption != null) {
                                //Column này có idOfListOptions -> liên kết với danh mục
                                resultJson.addProperty("${item.fieldName}_Text", result.toInt())
                                when (idOfListOption) {
                                    is String -> resultJson.addProperty(
                                        item.fieldName, idOfListOption.toString()
                                    )
                                    is Double -> resultJson.addProperty(
                                        item.fieldName,
                                        idOfListOption.toDouble()
                                    )
                                    is Int -> resultJson.addProperty(
                                        item.fieldName,
                                        idOfListOption.toInt()
                                    )
                                    else -> {}
                                }
                            } else resultJson.addProperty(item.fieldName, result)
                        }
                    }
                }

            }
        }

        val params = JsonObject()


        // State 2 marks an update of an existing result, 1 a first save.
        params.addProperty("State", if (reviewPeriodResultID != null) 2 else 1)
        params.addProperty("ProcessID", 1)
        // 1 for a draft and 2 for a send, as passed by the button listeners.
        params.addProperty("Status", status)
        params.addProperty("ReviewPeriodID", mReviewPeriod?.reviewPeriodID)
        // EmployeeID and EmployeeReviewID both come from the cached user's employee ID.
        params.addProperty(
            "EmployeeID",
            AppPreferences.cacheUserCAndB?.userInfo?.employeeID
        )
        params.addProperty(
            "EmployeeReviewID",
            AppPreferences.cacheUserCAndB?.userInfo?.employeeID
        )
        // Result is the JSON text of resultJson, not a nested object. For example,
        // {"Target":[...]} becomes the string "{\"Target\":[...]}".
        params.addProperty("Result", resultJson.toString())
        reviewPeriodResultID?.let {
            params.addProperty("ReviewPeriodResultID", it)
        }

        // Reached only when no required field, target mark or criteria mark failed validation.
        doneConsumer.invoke(params)
    }

    override fun getLayoutId(): Int = R.layout.fragment_my_review

    // The presenter shares the base fragment's compositeDisposable.
    override fun getPresenter(): MyReviewPresenter = MyReviewPresenter(this, compositeDisposable)
}
