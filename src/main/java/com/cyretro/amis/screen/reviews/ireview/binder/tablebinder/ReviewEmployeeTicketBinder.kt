/*
 * Binds one review block into a card showing several parts: a nested list of its column cells, its
 * title, group name, weight percentage and child-target count. It also adds one collapsible
 * section per review process (self, colleague, manager) holding other reviewers' results for that
 * block. onBindViewHolder matches records by the key tableName + "ID" against item.ID in
 * item.result, item.dataReview and item.resultDatas. It stores the matched target and the
 * per-process lists back on the item, then calls addEmployeeReview once per distinct process ID in
 * order of first appearance. Most steps sit in try/catch blocks that pass failures to
 * handleException, so one bad JSON entry does not abort the rest of the bind.
 */
package com.cyretro.amis.screen.reviews.ireview.binder.tablebinder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.process.BlockReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.ResultReview
import com.cyretro.amis.data.entities.review.detailapproval.Target
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.toLinkAvatarReview
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.reviews.ChildTargetBottomSheet
import com.cyretro.amis.screen.reviews.ireview.enum_.PersonReviewEnum
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.item_result_review_detail.view.ivViewDetail
import kotlinx.android.synthetic.main.item_result_review_detail.view.rvData
import kotlinx.android.synthetic.main.item_review_employee_ticket.view.lnChildTarget
import kotlinx.android.synthetic.main.item_review_employee_ticket.view.lnReView
import kotlinx.android.synthetic.main.item_review_employee_ticket.view.rvCell
import kotlinx.android.synthetic.main.item_review_employee_ticket.view.tvChildCount
import kotlinx.android.synthetic.main.item_review_employee_ticket.view.tvGroupName
import kotlinx.android.synthetic.main.item_review_employee_ticket.view.tvPercent
import kotlinx.android.synthetic.main.item_review_employee_ticket.view.tvTitle
import kotlinx.android.synthetic.main.item_review_employee_ticket.view.viewLine

/**
 * consumer is handed only to ListTableBinder; the other cell binders receive the whole block
 * instead.
 */
class ReviewEmployeeTicketBinder(val consumer: (Column) -> Unit) :
    ItemViewBinder<BlockReviewsEntity, ReviewEmployeeTicketBinder.ViewHolder>() {

    /**
     * Holds no view references; bind code reaches child views through synthetic properties on
     * itemView.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
@SuppressLint("SetTextI18n")
override fun onBindViewHolder(holder: ViewHolder, item: BlockReviewsEntity) {
    try {
        val resultDatas = item.resultDatas
        val dataReview = item.dataReview
        // A new adapter is built on every bind, registering all five cell binders for Column so
        // ColumnBinderSelector can route each column by its typeControl; any class the selector
        // returns must be one of these.
        val adapterRows = MultiTypeAdapter()
        adapterRows.register(Column::class)
            .to(
                ParagraphIntableBinder(item),
                ListTableBinder(consumer),
                DecimalAndPercentInTableBinder(item),
                DateTimeIntableBinder(item),
                FormulaInTableBinder(item),
            ).withKotlinClassLinker(ColumnBinderSelector)


            try {
                // Gives each column the single row of item.result[tableName] whose tableName +
                // "ID" equals item.ID, or null when no row matches or the array is missing. The
                // same row is looked up for every column, so all columns get the same result
                // object.
                item.columns?.forEach {
                    val resultColumn =
                        item.result?.get(item.tableName)?.asJsonArray?.firstOrNull {
                            it.asJsonObject[item.tableName + "ID"].asString == item.ID
                        }
                            ?.asJsonObject
                    it.result = resultColumn
                }
            }
            catch (e: Exception) {
                MISACommon.handleException(e)
            }

        adapterRows.items = item.columns ?: arrayListOf()
        holder.itemView.rvCell.layoutManager =
            LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
        holder.itemView.rvCell.adapter = adapterRows
        // Entries of the review definition for this block, e.g. dataReview["Criteria"] when
        // tableName is "Criteria"; when this is null the title, group, percent and child-target
        // updates below are skipped.
        val arrTargetMap = dataReview?.get(item.tableName)?.asJsonArray
        // Only Criteria blocks start with the divider and group name shown; a matched entry below
        // can still hide the group name when it has no GroupName key.
        if (item.tableName.equals("Criteria") ){
            holder.itemView.viewLine.visible()
            holder.itemView.tvGroupName.visible()
        }
        else {
            holder.itemView.viewLine.gone()
            holder.itemView.tvGroupName.gone()
        }
        // Reset before matching because the holder is recycled; the child-target row is shown
        // again only for a matched entry with a non-empty TargetChildren array.
        holder.itemView.lnChildTarget.gone()
        if (arrTargetMap != null) {
            for (objTargetMap in arrTargetMap) {
                try {
                    val jsonObject = objTargetMap.asJsonObject
                    val idTargetMap =
                        jsonObject?.get(item.tableName + "ID")?.toString()
                    // No break follows a match, so if several entries share the ID, the last one
                    // decides title, group, percent and targetObject.
                    if (idTargetMap.equals(item.ID)) {
                        try {
                            if (jsonObject[item.tableName + "Name"] != null) {
                                holder.itemView.tvTitle.text =
                                    jsonObject[item.tableName + "Name"].asString
                            }
                            if (jsonObject[item.tableName + "GroupName"] != null) {
                                holder.itemView.tvGroupName.visible()
                                holder.itemView.tvGroupName.text =
                                    jsonObject[item.tableName + "GroupName"].asString
                            } else {
                                holder.itemView.tvGroupName.gone()
                            }
                            try {
                                if (jsonObject["Proportion"] != null) {
                                    val proportion = jsonObject["Proportion"]
                                    if (proportion != null) {
                                        // Formats with up to two decimals and grouping, using the
                                        // device locale's separators, after which every comma
                                        // becomes a dot. For example, 33.333 gives "33.33 %".
                                        // Where the decimal separator is a comma, 12.5 first
                                        // formats as "12,5" and is shown as "12.5 %".
                                        val percent =
                                            DecimalFormat("#,###,###.##").format(proportion.asDouble)

                                        val formatPercent = percent.replace(",", ".")
                                        holder.itemView.tvPercent.visible()
                                        holder.itemView.tvPercent.text = "$formatPercent %"
                                    }  else {
                                        holder.itemView.tvPercent.visible()
                                        holder.itemView.tvPercent.text = "0 %"
                                    }
                                } else {
                                    holder.itemView.tvPercent.gone()
                                }
                            } catch (e: Exception) {
                                // A JSON null or non-numeric Proportion makes asDouble throw,
                                // which lands here and hides the percent text.
                                holder.itemView.tvPercent.gone()
                                MISACommon.handleException(e)
                            }
                            try {
                                val arrTargetChildren = jsonObject["TargetChildren"]
                                if(arrTargetChildren != null) {
                                    // The count is written whenever the key exists, even for an
                                    // empty array where the row stays hidden; a missing key leaves
                                    // the row hidden from the reset above.
                                    holder.itemView.lnChildTarget.visibility = if (arrTargetChildren.asJsonArray.isEmpty) View.GONE else View.VISIBLE
                                    holder.itemView.tvChildCount.text = arrTargetChildren.asJsonArray.size().toString()
                                }
                                // Kept on the item for the child-target tap handler; it is not set
                                // if reading TargetChildren throws, because it comes after that
                                // read in the same try.
                                item.targetObject = jsonObject
                            }
                            catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        } catch (e: java.lang.Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                } catch (ex: java.lang.Exception) {
                    MISACommon.handleException(ex)
                }
            }
        }
        //Hiển thị thông tin target con
        holder.itemView.lnChildTarget.setOnClickListener {
            // Runs at tap time, after the bind has returned, so the try blocks of onBindViewHolder
            // do not catch failures here; the matched JSON is re-serialised and parsed as a Target
            // for the bottom sheet.
            val jsonString = item.targetObject?.toJson() ?: ""
            val targetObject: Target =
                MISACommon.convertJsonToObject(
                    jsonString,
                    Target::class.java
                )
            val bottomSheet = ChildTargetBottomSheet.newInstance(targetObject)
            // Assumes the item view's context is a BaseActivity; any other context throws a
            // ClassCastException on tap.
            val activity = (holder.itemView.context as BaseActivity<*>).supportFragmentManager
            bottomSheet.show(activity)
        }
        // Holds one ResultReview per element of resultDatas that has a tableName array, each
        // carrying this block's columns and that reviewer's matching row.
        val listTicketReview = ArrayList<ResultReview>()
        if (resultDatas != null) {
            for (objTargetMap in resultDatas) {
                try {
                    val resultReview: ResultReview =
                        MISACommon.convertJsonToObject(
                            objTargetMap.toJson(),
                            ResultReview::class.java
                        )
                    // Defaults to an empty object so a reviewer with no row for this block still
                    // gets a non-null employeeResult.
                    var jsonEmployeeResult: JsonObject = JsonObject()
                    // Elements without the tableName key are skipped entirely and add no entry to
                    // the list.
                    val jsonElement = objTargetMap.get(item.tableName) ?: continue
                    val jsonArray = jsonElement.asJsonArray
                    for (objEmployeeResult in jsonArray) {
                        try {
                            val objEmResult = objEmployeeResult.asJsonObject
                            if (objEmResult.get(item.tableName + "ID") != null) {
                                val idEmployeeResult =
                                    objEmResult.get(item.tableName + "ID")
                                        .asString
                                // The loop keeps scanning after a match, so the last matching row
                                // wins; a null item.ID never matches.
                                if (item.ID != null && idEmployeeResult == item.ID) {
                                    jsonEmployeeResult = objEmResult
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                    resultReview.employeeResult = jsonEmployeeResult
                    resultReview.columns = item.columns ?: arrayListOf()
                    listTicketReview.add(resultReview)
                } catch (e: java.lang.Exception) {
                    MISACommon.handleException(e)
                }
            }
        }
        try {
            if (listTicketReview.size > 0) {
                var lstDataManager: ArrayList<ResultReview>? = null
                var lstDataColleague: ArrayList<ResultReview>? = null
                var lstDataEmployee: ArrayList<ResultReview>?
                lstDataEmployee = ArrayList()
                // Self-review entries go into the employee list in every role, minus any written
                // by the signed-in employee.
                listTicketReview.forEach { if (it.processID == PersonReviewEnum.I_REVIEW.value && it.employeeReviewID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) lstDataEmployee.add(it) }
                // The viewer's role decides which list drops the signed-in employee's own entries:
                // colleagues see all manager entries and only others' colleague entries, and
                // managers the reverse. For any other role both lists stay null, so only the
                // self-review section can appear.
                if (item.personReviewEnum == PersonReviewEnum.COLLEAGUE_REVIEW) {
                    lstDataManager = ArrayList()
                    listTicketReview.forEach { if (it.processID == PersonReviewEnum.MANAGER_REVIEW.value) lstDataManager?.add(it) }
                    lstDataColleague = ArrayList()
                    listTicketReview.forEach { if (it.processID == PersonReviewEnum.COLLEAGUE_REVIEW.value && it.employeeReviewID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) lstDataColleague?.add(it) }
                } else if (item.personReviewEnum == PersonReviewEnum.MANAGER_REVIEW) {
                    lstDataManager = ArrayList()
                    listTicketReview.forEach { if (it.processID == PersonReviewEnum.MANAGER_REVIEW.value && it.employeeReviewID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) lstDataManager?.add(it) }
                    lstDataColleague = ArrayList()
                    listTicketReview.forEach { if (it.processID == PersonReviewEnum.COLLEAGUE_REVIEW.value) lstDataColleague?.add(it) }
                }
                // The grouped lists are stored on the item, and the section loop below reads them
                // back from there.
                item.iReviewList = lstDataEmployee
                item.colleagueReviewList = lstDataColleague
                item.managerReviewList = lstDataManager

                // lọc ra refreshProcessID mà tránh trùng nhau
                val refreshProcessID = arrayListOf<Int>()
                // Seeded with the first entry's ID (null as 0), which the size check above
                // guarantees exists. The loop then appends unseen IDs in first-seen order, so
                // process IDs 2, 1, 2 give sections in the order 2, 1.
                refreshProcessID.add(listTicketReview[0].processID ?: 0)
                listTicketReview.forEach {
                    val processID = it.processID
                    // Nếu đã tồn tại trong refreshProcessID và kiểm tra ProcessID có bằng nhau hay không, nếu có thì trả true, negative trả về false
                    val isExist = refreshProcessID.any { refreshProcessIDItem ->
                        processID == refreshProcessIDItem
                    }
                    if (!isExist) {
                        refreshProcessID.add(processID ?: 0)
                    }
                }
                val layoutReview = holder.itemView.lnReView
                // Clears sections added by an earlier bind of this recycled holder, so they do not
                // pile up.
                layoutReview.removeAllViews()
                // An ID whose list is null or empty, or one that matches none of the three process
                // values, adds no section.
                for (processID in refreshProcessID) {
                    try {
                        if (processID == PersonReviewEnum.I_REVIEW.value && !item.iReviewList.isNullOrEmpty()) {
                            addEmployeeReview(
                                holder.itemView.context,
                                holder.itemView.lnReView,
                                item.iReviewList ?: arrayListOf(),
                                PersonReviewEnum.I_REVIEW.value
                            )
                        } else if (processID == PersonReviewEnum.COLLEAGUE_REVIEW.value && !item.colleagueReviewList.isNullOrEmpty()) {
                            addEmployeeReview(
                                holder.itemView.context,
                                holder.itemView.lnReView,
                                item.colleagueReviewList ?: arrayListOf(),
                                PersonReviewEnum.COLLEAGUE_REVIEW.value
                            )
                        } else if (processID == PersonReviewEnum.MANAGER_REVIEW.value && !item.managerReviewList.isNullOrEmpty()) {
                            addEmployeeReview(
                                holder.itemView.context,
                                holder.itemView.lnReView,
                                item.managerReviewList ?: arrayListOf(),
                                PersonReviewEnum.MANAGER_REVIEW.value
                            )
                        }
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }
                // nếu có kết quả đánh giá thì hiển thị, ngược lại thì ẩn đi
                if (item.iReviewList.isNullOrEmpty() && item.colleagueReviewList.isNullOrEmpty() && item.managerReviewList.isNullOrEmpty())
                    holder.itemView.lnReView.gone()
                else
                    holder.itemView.lnReView.visible()
            } else {
                holder.itemView.lnReView.gone()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    catch (e: Exception) {
        MISACommon.handleException(e)
    }
}

/**
 * Inflates one result section for a process, with its heading from the first entry's period
 * process name, the first reviewer's avatar, a "+N" overflow avatar and a detail list of every
 * entry. Inflating with a null parent drops the layout root's params, so addView gives it
 * lnReView's default layout params.
 */
private fun addEmployeeReview(
    context: Context,
    lnReView: LinearLayout,
    employeeReviewList: List<ResultReview>,
    employeeType: Int
) {
    try {
        val view = LayoutInflater.from(context).inflate(R.layout.item_result_review_detail, null)
        view.findViewById<AppCompatTextView>(R.id.tvDescription).text =
            employeeReviewList.firstOrNull()?.reviewPeriodProcessName
        // Only index 0 sets the main avatar; each later index rewrites the same overflow text, so
        // four reviewers give "+3". An empty list sets neither avatar.
        for ((index, item) in employeeReviewList.withIndex()) {
            if (index == 0) {
                view.findViewById<AvatarView>(R.id.ivAvatar1)
                    .setAvatarFromUrl(item.employeeReviewID?.toLinkAvatarReview())
                view.findViewById<AvatarView>(R.id.ivAvatar2).gone()
            } else {
                view.findViewById<AvatarView>(R.id.ivAvatar2).setTextAvatar(
                    "+${employeeReviewList.size - 1}",
                    ContextCompat.getColor(context, R.color.overlay),
                    false
                )
                view.findViewById<AvatarView>(R.id.ivAvatar2).visible()
            }
        }
        val adapterRowsDetail = MultiTypeAdapter()
        // Each entry is rendered by EmployeeReviewDetailBinder in a nested vertical list.
        adapterRowsDetail.register(ResultReview::class.java, EmployeeReviewDetailBinder())
        view.rvData.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapterRowsDetail.items = employeeReviewList
        view.rvData.adapter = adapterRowsDetail
        // Each tap of a self, colleague or manager section's arrow flips that section: 90° rotation
        // shows the detail list, and 0° hides it.
        view.ivViewDetail.setOnClickListener {
            if (employeeType == PersonReviewEnum.I_REVIEW.value || employeeType == PersonReviewEnum.COLLEAGUE_REVIEW.value ||
                employeeType == PersonReviewEnum.MANAGER_REVIEW.value
            ) {
                // The open or closed state is read from the arrow's rotation rather than stored,
                // so the first tap opens the list from any rotation other than 90°.
                if (view.ivViewDetail.rotation != 90f) {
                    view.findViewById<AppCompatImageView>(R.id.ivViewDetail).rotation = 90f
                    view.findViewById<RecyclerView>(R.id.rvData).visible()
                } else {
                    view.findViewById<AppCompatImageView>(R.id.ivViewDetail).rotation = 0f
                    view.findViewById<RecyclerView>(R.id.rvData).gone()
                }
            }
        }
        // Sections are appended in call order, which follows the first-seen order of process IDs.
        lnReView.addView(view)
    } catch (e: Exception) {
        MISACommon.handleException(e)
    }
}

/**
 * Inflated against the parent for its layout params but not attached, since the RecyclerView
 * attaches it itself.
 */
override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
    return ViewHolder(inflater.inflate(R.layout.item_review_employee_ticket, parent, false))
}
}
