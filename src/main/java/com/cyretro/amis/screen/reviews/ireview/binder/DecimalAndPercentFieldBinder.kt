/*
 * Renders one numeric review field as a list row: its caption, a required marker, an editable
 * number box and a collapsible list of other people's answers for the same field. onBindViewHolder
 * fills the box from result_2, or from result when result_2 is null, then attaches a watcher that
 * writes each edit back into result_2 on the bound Column. It then rebuilds reviewer rows from
 * resultDatas and groups them under section titles by process. They go to a nested
 * MultiTypeAdapter whose rows use DecimalAndPercentFieldDetailBinder. The holder keeps its current
 * watcher so the next bind can detach it before changing the text.
 */
package com.cyretro.amis.screen.reviews.ireview.binder

import android.text.Editable
import android.text.TextWatcher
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
import kotlinx.android.synthetic.main.item_field_review_decimal.view.*
import java.text.DecimalFormat
import java.text.ParseException

class DecimalAndPercentFieldBinder :
    ItemViewBinder<Column, DecimalAndPercentFieldBinder.ViewHolder>() {

    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * The watcher attached by the latest bind; it is kept so a rebind of this recycled holder
         * can remove it before writing text for another item.
         */
        var textWatcher: TextWatcher? = null
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Column) {
        try {
            val view = holder.itemView
            // Must run before any text is set below; otherwise setting text for the new item would
            // fire the old watcher and overwrite the previous item's result_2.
            holder.textWatcher?.let { view.edtDecimal.removeTextChangedListener(it) }
            view.tvDecimal.text = item.caption
            if (item.isRequired == true) {
                view.tvRequire.visible()
            } else {
                view.tvRequire.gone()
            }
            // A read-only field is dimmed to half opacity as well as disabled.
            if (item.isEdit == true) {
                view.edtDecimal.alpha = 1f
                view.edtDecimal.isEnabled = true
            } else {
                view.edtDecimal.alpha = 0.5f
                view.edtDecimal.isEnabled = false
            }
            // An empty string in result_2 means the user cleared the field, so it shows blank
            // instead of falling back to result.
            if (item.result_2 != null) {
                if (item.result_2.toString().isEmpty()) {
                    view.edtDecimal.text = Editable.Factory.getInstance().newEditable("")
                } else {
                    // Up to two decimals with grouping, so 1234567.891 displays as 1,234,567.89.
                    val formatter = DecimalFormat("#,###,###.##")
                    val format = formatter.format(item.result_2 as Double)
                    view.edtDecimal.text =
                        Editable.Factory.getInstance().newEditable(format)

                }
            } else {
                // Cleared first so a recycled row shows no leftover number when result has no
                // entry for fieldName.
                view.edtDecimal.text = Editable.Factory.getInstance().newEditable("")
                item.result?.get(item.fieldName)?.let {
                    // Keeps the plain Double in result_2, so later reads
                    // find a number, not a map.
                    item.result_2 = it.asDouble
                    val formatter = DecimalFormat("#,###,###.##")
                    val format = formatter.format(it.asDouble)
                    view.edtDecimal.text =
                        Editable.Factory.getInstance().newEditable(format)
                }
            }
            // A fresh watcher per bind captures this item, so edits always land on the Column
            // currently shown.
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // An emptied field stores "" rather than null. Otherwise the text is read with the
                // display format, and text holding no number also stores "".
                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) {
                        item.result_2 = ""
                    } else {
                        try {
                            // parse reads a leading number and ignores the rest, so "1,234.5"
                            // stores 1234.5 and "12abc" stores 12.0.
                            item.result_2 = DecimalFormat("#,###,###.##").parse(s.toString())?.toDouble()
                        } catch (ex: ParseException) {
                            item.result_2 = ""
                        }
                    }
                }

            }
            // Saved before being added so the next bind's removal at the top finds it.
            holder.textWatcher = watcher
            view.edtDecimal.addTextChangedListener(watcher)
            // Each resultDatas entry is turned into a ResultReview by a JSON round trip, and every
            // copy gets the item's columns list.
            val listResultReview = arrayListOf<ResultReview>()
            item.resultDatas?.forEach {
                val result = MISACommon.convertJsonToObject(it.toJson(), ResultReview::class.java)
                result.columns = item.columns ?: arrayListOf()
                listResultReview.add(result)
            }

            // Self-review rows, leaving out the one written by the signed-in user.
            val listItemDetailI =
                listResultReview.filter { resultReview ->
                    resultReview.processID == PersonReviewEnum.I_REVIEW.value &&
                            resultReview.employeeReviewID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                }

            val person = item.personReviewEnum
            var listItemDetailColleague = arrayListOf<ResultReview>()
            var listItemDetailManger = arrayListOf<ResultReview>()
            // A colleague viewer sees every manager row but only other colleagues' rows; a manager
            // viewer sees every colleague row but only other managers' rows. Any other person
            // value leaves both lists empty.
            if (person == PersonReviewEnum.COLLEAGUE_REVIEW) {
                listItemDetailManger =
                    listResultReview.filter { resultReview -> resultReview.processID == PersonReviewEnum.MANAGER_REVIEW.value } as ArrayList<ResultReview>
                listItemDetailColleague = listResultReview
                    .filter { resultReview ->
                        resultReview.processID == PersonReviewEnum.COLLEAGUE_REVIEW.value
                                && resultReview.employeeReviewID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                    } as ArrayList<ResultReview>
            } else if (person == PersonReviewEnum.MANAGER_REVIEW) {
                listItemDetailManger =
                    listResultReview
                        .filter { resultReview ->
                            resultReview.processID == PersonReviewEnum.MANAGER_REVIEW.value
                                    && resultReview.employeeReviewID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                        } as ArrayList<ResultReview>
                listItemDetailColleague =
                    listResultReview.filter { resultReview -> resultReview.processID == PersonReviewEnum.COLLEAGUE_REVIEW.value } as ArrayList<ResultReview>
            }
            // Every bind starts collapsed, since the holder may still show an earlier item's
            // expanded state.
            view.ivViewDetail.rotation = 0f
            view.rcvData.gone()
            if (listResultReview.size > 0) {
                val listItem = arrayListOf<Any>()
                val listProcessID = arrayListOf<Int>()
                // distinct process IDs in order of first appearance
                listProcessID.add(listResultReview[0].processID ?: 0)

                // Process IDs [2, 1, 2, 3] give [2, 1, 3]; a null ID counts as 0.
                listResultReview.forEach {
                    if (!listProcessID.any { process -> process == it.processID }) {
                        listProcessID.add(it.processID ?: 0)
                    }
                }
                // Sections follow first-seen process order; each gets an uppercase title string
                // followed by its rows, and an empty group adds nothing, not even its title.
                listProcessID.forEach { processReview ->
                    if (processReview == PersonReviewEnum.I_REVIEW.value) {
                        if (listItemDetailI.isNotEmpty()) {
                            listItem.add(
                                view.context.getString(R.string.review_self_assessment)
                                    .uppercase()
                            )
                            listItemDetailI.forEach {
                                listItem.add(it)
                            }
                        }
                    } else if (processReview == PersonReviewEnum.COLLEAGUE_REVIEW.value) {
                        if (listItemDetailColleague.isNotEmpty()) {
                            listItem.add(
                                view.context.getString(R.string.review_colleague_title)
                                    .uppercase()
                            )
                            listItemDetailColleague.forEach {
                                listItem.add(it)
                            }
                        }
                    } else if (processReview == PersonReviewEnum.MANAGER_REVIEW.value) {
                        if (listItemDetailManger.isNotEmpty()) {
                            listItem.add(
                                view.context.getString(R.string.review_manage)
                                    .uppercase()
                            )
                            listItemDetailManger.forEach {
                                listItem.add(it)
                            }
                        }
                    }
                }

                // Title strings and reviewer rows share one list, so the adapter picks the binder
                // by item class.
                val adapter = MultiTypeAdapter()
                    .apply {
                        register(String::class.java, TitleFieldBinder())
                        register(
                            ResultReview::class.java,
                            DecimalAndPercentFieldDetailBinder(item)
                        )
                    }
                view.rcvData.layoutManager = LinearLayoutManager(
                    view.context,
                    LinearLayoutManager.VERTICAL, false
                )
                adapter.items = listItem
                view.rcvData.adapter = adapter

                // Toggles the nested list; an arrow rotated 180 degrees marks it as expanded.
                view.lnViewDetail.setOnClickListener {
                    if (view.rcvData.visibility != View.VISIBLE) {
                        view.ivViewDetail.rotation = 180f
                        view.rcvData.visible()
                    } else {
                        view.ivViewDetail.rotation = 0f
                        view.rcvData.gone()
                    }
                }
                // The toggle stays hidden when all three groups are empty, for example when the
                // only rows are the signed-in user's own.
                if (listItemDetailColleague.isEmpty() && listItemDetailI.isEmpty() && listItemDetailManger.isEmpty()) {
                    view.lnViewDetail.gone()
                } else {
                    view.lnViewDetail.visible()
                }
            } else {
                view.lnViewDetail.gone()
            }
        } catch (ex: Exception) {
            // Any failure during binding goes to MISACommon.handleException, and the row keeps
            // whatever was set before the failure.
            MISACommon.handleException(ex)
        }
    }

    /**
     * The layout is inflated without attaching, as RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_field_review_decimal, parent, false)
        return ViewHolder(view)
    }
}
