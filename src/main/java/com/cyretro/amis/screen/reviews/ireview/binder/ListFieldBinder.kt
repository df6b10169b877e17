/*
 * Renders one review form field as a list-choice row, with an expandable breakdown of other
 * reviewers' answers to that field beneath it. onBindViewHolder fills in the caption, the required
 * marker, the enabled state and the current value from the Column, and hands the Column to
 * consumer when the row is tapped. It turns the Column's resultDatas into ResultReview objects and
 * groups them by review process relative to the current user. The headed groups go into a nested
 * MultiTypeAdapter, whose ResultReview rows are drawn by ListFieldDetailBinder using the same
 * Column. Any exception while binding goes to MISACommon.handleException, and the row may be left
 * partly bound.
 */
package com.cyretro.amis.screen.reviews.ireview.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.ResultReview
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.reviews.ireview.enum_.PersonReviewEnum
import com.cyretro.amis.screen.reviews.myreview.binder.TitleFieldBinder

/**
 * consumer receives the bound Column each time the row container is clicked; a disabled container
 * (isEdit not true) does not deliver clicks.
 */
class ListFieldBinder(
    val consumer: (Column) -> Unit,
) : ItemViewBinder<Column, ListFieldBinder.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        try {
            with(holder.itemView) {
                findViewById<TextView>(R.id.tvList).text = item.caption

                if (item.isRequired == true) {
                    findViewById<TextView>(R.id.tvRequire).visible()
                } else {
                    findViewById<TextView>(R.id.tvRequire).gone()
                }
                if (item.isEdit == true) {
                    findViewById<RelativeLayout>(R.id.ln).alpha = 1f
                    findViewById<RelativeLayout>(R.id.ln).isEnabled = true
                } else {
                    // The disabled branch dims the row; the enabled branch restores full alpha.
                    findViewById<RelativeLayout>(R.id.ln).alpha = 0.5f
                    findViewById<RelativeLayout>(R.id.ln).isEnabled = false
                }
                // result_2 works as a cache of the shown text: once it is non-null, it wins over
                // item.result on every later bind of this Column.
                if (item.result_2 != null) {
                    findViewById<TextView>(R.id.tvValue).text = item.result_2.toString()
                } else {
                    // tvValue is cleared first, so it stays empty when result is null or has no
                    // entry for fieldName.
                    findViewById<TextView>(R.id.tvValue).text = ""
                    item.result?.get(item.fieldName)?.let { itemJson ->
                        try {
                            // If asString throws, the catch shows the element's raw toString and
                            // result_2 stays null, so the lookup runs again on the next bind.
                            item.result_2 = itemJson.asString
                            findViewById<TextView>(R.id.tvValue).text = itemJson.asString
                        } catch (e: Exception) {
                            findViewById<TextView>(R.id.tvValue).text = itemJson.toString()
                            MISACommon.handleException(e)
                        }
                    }
                }

                findViewById<RelativeLayout>(R.id.ln).setOnClickListener {
                    consumer(item)
                }

                // Each raw entry is round-tripped through JSON into a ResultReview, and the
                // field's columns are attached so every detail row carries the form definition;
                // null columns become an empty list.
                val listResultReview = arrayListOf<ResultReview>()
                item.resultDatas?.forEach {
                    val resultReview = MISACommon.convertJsonToObject(
                        it.toJson(),
                        ResultReview::class.java
                    )
                    resultReview.columns = item.columns ?: arrayListOf()
                    listResultReview.add(resultReview)
                }

                // selfReview keeps I_REVIEW entries written by someone other than the cached user;
                // with no cached user, the comparison is against null, so entries with a non-null
                // employeeReviewID are kept.
                val selfReview = listResultReview.filter {
                    it.processID == PersonReviewEnum.I_REVIEW.value &&
                            it.employeeReviewID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                }
                val managersReview = arrayListOf<ResultReview>()
                val colleaguesReview = arrayListOf<ResultReview>()
                // The user's own entries are dropped only from the group matching the screen's
                // perspective: a colleague review drops own colleague entries and keeps all
                // manager entries, and a manager review does the reverse. Any other
                // personReviewEnum leaves both lists empty, so only the self section can appear.
                when (item.personReviewEnum) {
                    PersonReviewEnum.COLLEAGUE_REVIEW -> {
                        managersReview += listResultReview.filter {
                            it.processID == PersonReviewEnum.MANAGER_REVIEW.value
                        }
                        colleaguesReview += listResultReview.filter {
                            it.processID == PersonReviewEnum.COLLEAGUE_REVIEW.value &&
                                    it.employeeReviewID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                        }
                    }

                    PersonReviewEnum.MANAGER_REVIEW -> {
                        managersReview += listResultReview.filter {
                            it.processID == PersonReviewEnum.MANAGER_REVIEW.value &&
                                    it.employeeReviewID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                        }
                        colleaguesReview += listResultReview.filter {
                            it.processID == PersonReviewEnum.COLLEAGUE_REVIEW.value
                        }
                    }

                    else -> {}
                }
                if (listResultReview.size > 0) {
                    val dataList = arrayListOf<Any>()
                    // Process IDs are collected in first-appearance order, so sections follow
                    // resultDatas order and not a fixed order; a null processID is stored as 0.
                    // Example: processes COLLEAGUE, I_REVIEW, COLLEAGUE give [COLLEAGUE,
                    // I_REVIEW], so the colleague header comes before the self-assessment header.
                    val listProcessId = ArrayList<Int>()
                    listProcessId.add(listResultReview[0].processID ?: 0)
                    listResultReview.forEach {
                        if (listProcessId.none { id ->
                                id == it.processID
                            }) {
                            listProcessId.add(it.processID ?: 0)
                        }
                    }

                    // Each section is an uppercase header String followed by its entries; a
                    // section left empty after filtering adds nothing, not even its header.
                    listProcessId.forEach { processID ->
                        when (processID) {
                            PersonReviewEnum.I_REVIEW.value -> {
                                if (selfReview.isNotEmpty()) {
                                    dataList.add(context.getString(R.string.review_self_assessment).uppercase())
                                    dataList.addAll(selfReview)
                                }
                            }

                            PersonReviewEnum.COLLEAGUE_REVIEW.value -> {
                                if (colleaguesReview.isNotEmpty()) {
                                    dataList.add(context.getString(R.string.review_colleague_title).uppercase())
                                    dataList.addAll(colleaguesReview)
                                }
                            }

                            PersonReviewEnum.MANAGER_REVIEW.value -> {
                                if (managersReview.isNotEmpty()) {
                                    dataList.add(context.getString(R.string.review_manage).uppercase())
                                    dataList.addAll(managersReview)
                                }
                            }
                        }
                    }
                    // Handle RecyclerView for Detail
                    val adapter = MultiTypeAdapter()
                    // Registering by class sets the row type: String items render as section
                    // titles, and ResultReview items as per-reviewer rows that read their answer
                    // from this same Column.
                    adapter.register(String::class.java, TitleFieldBinder())
                    adapter.register(ResultReview::class.java, ListFieldDetailBinder(item))
                    findViewById<RecyclerView>(R.id.rcvData).layoutManager = LinearLayoutManager(
                        context,
                        LinearLayoutManager.VERTICAL, false
                    )
                    // A new adapter and layout manager are built on every bind, so a recycled row
                    // shows only the current field's breakdown.
                    adapter.items = dataList
                    findViewById<RecyclerView>(R.id.rcvData).adapter = adapter

                    // The expanded state is read from rcvData's current visibility rather than
                    // stored on the item: a tap shows the list and turns the arrow to 180°, and
                    // the next tap hides it and returns the arrow to 0°.
                    findViewById<LinearLayout>(R.id.lnViewDetail).setOnClickListener {
                        val isShowDetail = findViewById<RecyclerView>(R.id.rcvData).visibility != View.VISIBLE
                        if (isShowDetail) {
                            findViewById<ImageView>(R.id.ivViewDetail).rotation = 180f
                            findViewById<RecyclerView>(R.id.rcvData).visible()
                        } else {
                            findViewById<ImageView>(R.id.ivViewDetail).rotation = 0f
                            findViewById<RecyclerView>(R.id.rcvData).gone()
                        }
                    }

                    // listResultReview can be non-empty while all three groups are empty, for
                    // example when it holds only the user's own entries, so the expander is hidden
                    // in that case too.
                    if (colleaguesReview.isEmpty() && selfReview.isEmpty() && managersReview.isEmpty()) {
                        findViewById<LinearLayout>(R.id.lnViewDetail).gone()
                    } else {
                        findViewById<LinearLayout>(R.id.lnViewDetail).visible()
                    }

                } else {
                    findViewById<LinearLayout>(R.id.lnViewDetail).gone()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.item_field_review_list, parent, false)
        return ViewHolder(view)
    }
}
