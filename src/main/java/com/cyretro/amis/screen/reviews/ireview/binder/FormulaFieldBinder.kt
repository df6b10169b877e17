/*
 * Binds a formula-type review field into a list row, showing the caption, the required marker, the
 * formula text and the field's own formatted score, then building a collapsible nested list of
 * reviewers' results for that field. Each entry of the column's resultDatas becomes a ResultReview
 * that carries the column's child columns. These are split by processID into self, colleague and
 * manager groups and laid out as an uppercase section title followed by that group's rows. The
 * nested list renders titles with TitleFieldBinder and rows with FormulaFieldDetailBinder, given
 * the same Column, and tapping lnViewDetail opens or closes it.
 */
package com.cyretro.amis.screen.reviews.ireview.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import kotlinx.android.synthetic.main.item_field_review_formula.view.*
import java.text.DecimalFormat

class FormulaFieldBinder : ItemViewBinder<Column, FormulaFieldBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        // Any exception thrown while binding goes to MISACommon.handleException, and the row keeps
        // whatever had been set before the failure.
        try {
            holder.itemView.apply {
                tvFormulaCaption.text = item.caption
                if (item.isRequired == true)
                    tvRequire.apply {
                        visible()
                    }
                else
                    tvRequire.apply {
                        gone()
                    }

                // When the field has no value, both point views are cleared.
                val myResult = item.result?.get(item.fieldName)

                if (myResult != null) {
                    // Writes the raw value back onto the Column as result_2, so binding this row
                    // also changes the item held by the adapter.
                    item.result_2 = myResult
                    // Groups thousands and keeps at most two decimals, dropping trailing zeros:
                    // 1234567.891 shows as 1,234,567.89 and 5.0 as 5.
                    val decimalFormat = DecimalFormat("#,###,###.##")
                    val nbResult = decimalFormat.format(myResult.asDouble)
                    tvPointOutside.text = nbResult
                    tvPointInside.text = nbResult
                } else {
                    tvPointOutside.text = ""
                    tvPointInside.text = ""
                }
                tvFormula.text = item.formula

                // Fields whose name contains ReviewMark show the score in the expandable detail
                // row instead of tvPointInside; lnViewDetail's visibility chosen here is set again
                // below once the reviewer groups are known.
                if (item.fieldName?.contains("ReviewMark") == true) {
                    lnViewDetail.visible()
                    tvPointInside.gone()
                } else {
                    lnViewDetail.gone()
                    tvPointInside.visible()
                }


                val listResultReview = ArrayList<ResultReview>()
                // A null resultDatas leaves listResultReview empty, which takes the branch that
                // hides lnViewDetail.
                item.resultDatas?.forEach { jsonObject ->
                    val resultReview =
                        MISACommon.convertJsonToObject(jsonObject.toJson(), ResultReview::class.java)
                    // Each ResultReview gets the column's child columns, or an empty list when the
                    // Column has none, so columns is never null on these rows.
                    item.columns?.let {
                        resultReview.columns = it
                    } ?: kotlin.run {
                        resultReview.columns = arrayListOf()
                    }
                    listResultReview.add(resultReview)

                }

                val listResultReviewIReview = ArrayList<ResultReview>()
                listResultReview.forEach {
                    // Self-assessments are kept only when written by someone other than the
                    // signed-in employee, compared by employeeID from the cached user info.
                    if (it.processID == PersonReviewEnum.I_REVIEW.value && it.employeeReviewID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        listResultReviewIReview.add(it)
                    }
                }

                var listResultReviewColleague: MutableList<ResultReview> = ArrayList()
                var listResultReviewManager: MutableList<ResultReview> = ArrayList()

                // Which group drops the signed-in employee depends on the viewer's mode: colleague
                // mode drops their own colleague review but keeps every manager review, manager
                // mode does the reverse, and for any other personReviewEnum both lists stay empty.
                if (item.personReviewEnum == PersonReviewEnum.COLLEAGUE_REVIEW) {
                    listResultReviewManager = ArrayList<ResultReview>()
                    listResultReview.forEach {
                        if (it.processID == PersonReviewEnum.MANAGER_REVIEW.value) {
                            listResultReviewManager.add(it)
                        }
                    }

                    listResultReviewColleague = ArrayList<ResultReview>()
                    listResultReview.forEach {
                        if (it.processID == PersonReviewEnum.COLLEAGUE_REVIEW.value && it.employeeReviewID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                            listResultReviewColleague.add(it)
                        }
                    }
                } else if (item.personReviewEnum == PersonReviewEnum.MANAGER_REVIEW) {
                    listResultReviewManager = ArrayList<ResultReview>()
                    listResultReview.forEach {
                        if (it.processID == PersonReviewEnum.MANAGER_REVIEW.value && it.employeeReviewID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                            listResultReviewManager.add(it)
                        }
                    }

                    listResultReviewColleague = ArrayList<ResultReview>()
                    listResultReview.forEach {
                        if (it.processID == PersonReviewEnum.COLLEAGUE_REVIEW.value) {
                            listResultReviewColleague.add(it)
                        }
                    }
                }

                // Reset to collapsed on every bind so a recycled view never shows a previous row's
                // expanded list.
                ivViewDetail.rotation = 0f
                rcvData.gone()

                if (listResultReview.size > 0) {
                    val listDataAdapter = ArrayList<Any>()
                    val listContain = ArrayList<Int>()
                    // listContain holds distinct processIDs in first-seen order, with null mapped
                    // to 0; sections follow this order, so results ordered manager, self, manager
                    // give a manager section first and a self section second.
                    listContain.add(listResultReview[0].processID ?: 0)
                    listResultReview.forEach {
                        if (it.processID !in listContain) {
                            listContain.add(it.processID ?: 0)
                        }
                    }

                    // An ID with no matching branch, or an empty group, adds nothing, so a heading
                    // appears only when it has rows under it.
                    listContain.forEach { processId ->
                        when (processId) {
                            PersonReviewEnum.I_REVIEW.value -> {
                                if (listResultReviewIReview.isNotEmpty()) {
                                    listDataAdapter.add(context.getString(R.string.review_self_assessment).uppercase())
                                    listDataAdapter.addAll(listResultReviewIReview)
                                }
                            }
                            PersonReviewEnum.COLLEAGUE_REVIEW.value -> {
                                if (listResultReviewColleague.isNotEmpty()) {
                                    listDataAdapter.add(context.getString(R.string.review_colleague_title).uppercase())
                                    listDataAdapter.addAll(listResultReviewColleague)
                                }
                            }
                            PersonReviewEnum.MANAGER_REVIEW.value -> {
                                if (listResultReviewManager.isNotEmpty()) {
                                    listDataAdapter.add(context.getString(R.string.review_manage).uppercase())
                                    listDataAdapter.addAll(listResultReviewManager)
                                }
                            }
                        }
                    }

                    // A new adapter is built on each bind; its two registered types, String and
                    // ResultReview, match what listDataAdapter holds.
                    val adapter = MultiTypeAdapter()
                    adapter.register(String::class.java, TitleFieldBinder())
                    adapter.register(
                        ResultReview::class.java,
                        FormulaFieldDetailBinder(column = item)
                    )
                    rcvData.layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

                    adapter.items = listDataAdapter
                    rcvData.adapter = adapter

                    // rcvData starts collapsed on every bind, and each row toggles from its own
                    // current visibility.
                    lnViewDetail.setOnClickListener {
                        val isShowDetail = rcvData.visibility != View.VISIBLE
                        if (isShowDetail) {
                            ivViewDetail.rotation = 180f
                            rcvData.visible()
                        } else {
                            ivViewDetail.rotation = 0f
                            rcvData.gone()
                        }
                    }

                    // The toggle shows only when at least one group has rows, and this replaces
                    // the ReviewMark choice above, so any field with reviewer rows gets the
                    // toggle.
                    if (listResultReviewColleague.isEmpty() && listResultReviewIReview.isEmpty() && listResultReviewManager.isEmpty()) {
                        lnViewDetail.gone()
                    } else {
                        lnViewDetail.visible()
                    }
                } else {
                    lnViewDetail.gone()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {

        return ViewHolder(inflater.inflate(R.layout.item_field_review_formula, parent, false))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
