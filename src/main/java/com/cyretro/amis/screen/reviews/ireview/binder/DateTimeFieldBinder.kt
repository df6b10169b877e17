/*
 * Binds one date field of a review form (a Column) into a list row, showing its caption, required
 * marker, editable state and a dd/MM/yyyy value, and lets the user pick a new date that is kept in
 * result_2. It also turns the other reviewers' answers in resultDatas into ResultReview objects
 * and splits them into self, colleague and manager groups, using personReviewEnum to decide whose
 * entries are left out. Those groups go into a nested RecyclerView that starts collapsed and opens
 * from a toggle, with String headers drawn by TitleFieldBinder and entries drawn by
 * DateTimeFieldDetailBinder. Any exception thrown while binding is passed to
 * MISACommon.handleException instead of crashing the list.
 */
package com.cyretro.amis.screen.reviews.ireview.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.ResultReview
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogChooseDate
import com.cyretro.amis.screen.reviews.common.ReviewCommon
import com.cyretro.amis.screen.reviews.ireview.enum_.PersonReviewEnum
import com.cyretro.amis.screen.reviews.myreview.binder.TitleFieldBinder
import kotlinx.android.synthetic.main.item_field_review_datetime.view.*
import java.util.Locale

/**
 * Row binder for a date-type review column, also holding a collapsible list of other people's
 * answers for the same column.
 */
class DateTimeFieldBinder() : ItemViewBinder<Column, DateTimeFieldBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        try {
            holder.itemView.apply {
                tvDateAndTime.text = item.caption
                if (item.isRequired == true) {
                    tvRequire.visible()
                } else {
                    tvRequire.gone()
                }
                if (item.isEdit == true) {
                    fr.alpha = 1f
                    fr.isEnabled = true
                } else {
                    fr.alpha = 0.5f
                    fr.isEnabled = false
                }

                // result_2 holds the value in display format and wins over the raw result, so a
                // date the user picked survives when a recycled row is bound again.
                if (item.result_2 != null) {
                    tvValueDatetime.text = item.result_2.toString()
                } else {
                    tvValueDatetime.text = ""
                    // Raw stored value under this column's fieldName, expected in yyyy-MM-dd and
                    // converted to dd/MM/yyyy for display.
                    val value = item.result?.get(item.fieldName)?.asString
                    value?.let {
                        val dateTime = ReviewCommon.convertTime(it, "yyyy-MM-dd", "dd/MM/yyyy")
                        // Caching the converted text in result_2 means later binds skip the
                        // conversion and take the first branch.
                        item.result_2 = dateTime
                        tvValueDatetime.text = dateTime
                    }
                }
                fr.setOnClickListener {
                    // The click handler needs the row's context to be a BaseActivity to reach its
                    // fragment manager.
                    val fragmentManager = (this.context as BaseActivity<*>).supportFragmentManager

                    // The chosen Calendar is formatted as dd/MM/yyyy and written both to the item,
                    // so it persists across rebinds, and to the label.
                    DialogChooseDate(true).setConsumer { calendar, _ ->
                        DateTimeUtil.convertDateToString(calendar?.time, "dd/MM/yyyy").let {
                            item.result_2 = it
                            tvValueDatetime.text = it
                        }
                    }.show(fragmentManager)
                }
                val listResultReview = arrayListOf<ResultReview>()

                // Each answer is round-tripped through JSON into a ResultReview and given this
                // column's columns, or an empty list when there are none, so the detail binder can
                // read them.
                item.resultDatas?.forEach {
                    val resultReview =
                        MISACommon.convertJsonToObject(it.toJson(), ResultReview::class.java)
                    resultReview.columns = item.columns ?: arrayListOf()
                    listResultReview.add(resultReview)
                }


                val listIReview = arrayListOf<ResultReview>()
                val listColleagueReview = arrayListOf<ResultReview>()
                var listManageReview = arrayListOf<ResultReview>()


                // Self reviews are collected in every context, leaving out any written by the
                // cached current user's employeeID.
                listResultReview.filter {
                    it.processID == PersonReviewEnum.I_REVIEW.value &&
                            it.employeeReviewID != AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID
                }.let {
                    listIReview.addAll(it)
                }

                // When the field is shown for a colleague review, every manager review is kept but
                // the current user's own colleague reviews are dropped; for a manager review it is
                // the other way round. For any other personReviewEnum the colleague and manager
                // groups stay empty.
                if (item.personReviewEnum == PersonReviewEnum.COLLEAGUE_REVIEW) {
                    listManageReview =
                        listResultReview.filter { it.processID == PersonReviewEnum.MANAGER_REVIEW.value } as ArrayList<ResultReview>

                    listResultReview.filter {
                        it.processID == PersonReviewEnum.COLLEAGUE_REVIEW.value && it.employeeReviewID != AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID

                    }.let {
                        listColleagueReview.addAll(it)
                    }
                } else if (item.personReviewEnum == PersonReviewEnum.MANAGER_REVIEW) {

                    listManageReview =
                        listResultReview.filter { it.processID == PersonReviewEnum.MANAGER_REVIEW.value && it.employeeReviewID != AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID } as ArrayList<ResultReview>

                    listResultReview.filter {
                        it.processID == PersonReviewEnum.COLLEAGUE_REVIEW.value
                    }.let {
                        listColleagueReview.addAll(it)
                    }
                }


                // Process types present in the results, in order of first appearance
                val arrType = arrayListOf<Int>()
                // Views are recycled, so the arrow and the nested list are reset to the collapsed
                // state on every bind before anything is decided.
                ivViewDetail.rotation = 0f
                rcvData.gone()
                if (listResultReview.size > 0) {
                    // A null processID counts as 0, both here and below.
                    arrType.add(listResultReview[0].processID ?: 0)
                    // Builds the distinct process types in order of first appearance, for example
                    // processIDs 2, 1, 2, 3 give arrType 2, 1, 3.
                    listResultReview.onEach {
                        var isContain = false
                        if (arrType.isNotEmpty()) {
                            for (x in arrType) {
                                if (it.processID == x) {
                                    isContain = true
                                    break
                                }
                            }
                        }
                        if (isContain == false) {
                            arrType.add(it.processID ?: 0)
                        }
                    }


                    val listPerson = arrayListOf<Any>()
                    // Flattens the groups into one list in arrType order, putting an uppercased
                    // header before each non-empty group. For example, types colleague then self,
                    // with both groups filled, give the colleague header, the colleagues, the self
                    // header, then the selves. Types that match none of the three enum values add
                    // nothing.
                    arrType.onEach {
                        if ((it == PersonReviewEnum.I_REVIEW.value && listIReview.isNotEmpty())) {
                            // Locale.ROOT keeps the uppercasing the same whatever the device
                            // language is.
                            listPerson.add(context.getString(R.string.review_self_assessment)
                                .uppercase(Locale.ROOT))
                            listIReview.onEach { ireview ->
                                listPerson.add(ireview)
                            }
                        }
                        if ((it == PersonReviewEnum.COLLEAGUE_REVIEW.value && listColleagueReview.isNotEmpty())) {
                            listPerson.add(context.getString(R.string.review_colleague_title)
                                .uppercase(Locale.ROOT))
                            listColleagueReview.onEach { colleague ->
                                listPerson.add(colleague)
                            }
                        }
                        if ((it == PersonReviewEnum.MANAGER_REVIEW.value && listManageReview.isNotEmpty())) {
                            listPerson.add(context.getString(R.string.review_manage)
                                .uppercase(Locale.ROOT))
                            listManageReview.onEach { manager ->
                                listPerson.add(manager)
                            }
                        }
                    }

                    // A fresh adapter is built on each bind, and the detail binder is given the
                    // parent column.
                    val adapter = MultiTypeAdapter()
                    adapter.register(String::class.java, TitleFieldBinder() as ItemViewDelegate<String, *>)
                    adapter.register(ResultReview::class.java, DateTimeFieldDetailBinder(item))
                    rcvData.layoutManager =
                        LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
                    adapter.items = listPerson
                    rcvData.adapter = adapter
                    // Each click flips this row's open state. The arrow turns 180 degrees while the list
                    // is open.
                    lnViewDetail.setOnClickListener {
                        // Open state is read from the list's current visibility rather than kept
                        // in a separate flag.
                        val isShowDetail = rcvData.visibility != View.VISIBLE
                        if (isShowDetail) {
                            ivViewDetail.rotation = 180f
                            rcvData.visible()
                        } else {
                            ivViewDetail.rotation = 0f
                            rcvData.gone()
                        }
                    }
                    // The toggle is hidden even when results exist if every group came out empty,
                    // for example when every entry was written by the current user.
                    if (listColleagueReview.isEmpty() && listIReview.isEmpty() && listManageReview.isEmpty()) {
                        lnViewDetail.gone()
                    } else {
                        lnViewDetail.visible()
                    }
                } else {
                    // With no results at all there is nothing to expand, so the toggle is hidden.
                    lnViewDetail.gone()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The row is inflated without being attached, because RecyclerView attaches it to the parent
     * itself.
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_field_review_datetime, parent, false))

    /**
     * Holds no view references; onBindViewHolder reaches the views through synthetic properties on
     * itemView.
     */
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
