/*
 * Binds one JSON row of a review form into a card: a title, an optional group name, a proportion
 * percentage and a count of child targets. It then adds one collapsible row per review process
 * from the detail entity's result data, and field rows for the form's columns when there is no
 * result data. The constructor's detail entity, form definition and child-click callback are read
 * on every bind. listProcessId is cleared at the start of each bind and decides which process rows
 * get added. onCreateViewHolder inflates the card layout whose synthetic view references
 * onBindViewHolder relies on.
 */
package com.cyretro.amis.screen.reviews.approval.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.review.detailapproval.DetailApprovalEntity
import com.cyretro.amis.data.entities.review.detailapproval.ETypeControlForm
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import com.cyretro.amis.data.entities.review.detailapproval.ResultReviewEntity
import com.cyretro.amis.data.entities.review.detailapproval.Target
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.onClickView
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.toLinkAvatarReview
import com.cyretro.amis.extensions.visible
import kotlinx.android.synthetic.main.item_detail_approval_review.view.*
import kotlinx.android.synthetic.main.item_field_table_review.view.*
import kotlinx.android.synthetic.main.item_result_approval_review.view.*
import java.text.DecimalFormat
import java.text.SimpleDateFormat

class DetailApprovalReviewDelegate(
    private val detailEntity: DetailApprovalEntity?,
    private val formFieldsEntity: FormFieldsEntity,
    private val clickChildTarget: (Target) -> Unit
) : ItemViewDelegate<JsonObject, DetailApprovalReviewDelegate.Holder>() {

    /**
     * Process IDs whose row has already been added to lnReView during the current bind. It is
     * public and mutable, and it is cleared at the start of every onBindViewHolder, so it only
     * ever reflects the last bound item.
     */
    var listProcessId: ArrayList<Int> = arrayListOf()

    @SuppressLint("SimpleDateFormat")
    private fun convertTime(date: String): String? {
        val simpleDate = SimpleDateFormat("yyyy-MM-dd")
        val dates = simpleDate.parse(date)
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy")
        return dates?.let { simpleDateFormat.format(it) }
    }

    override fun onBindViewHolder(holder: Holder, item: JsonObject) {
        holder.itemView.apply {
            listProcessId.clear()
            val resultData = detailEntity?.resultDatas
            // The title column is the last column that is both required and of TEXT type. The
            // title falls back to an empty string when the row has no value under that field.
            val nameField =
                formFieldsEntity.columns?.findLast { it.isRequired == true && it.typeControl == ETypeControlForm.TEXT.value }
                    ?.fieldName
            findViewById<AppCompatTextView>(R.id.tvTitle).text = item.get(nameField)?.asString ?: ""
            // The group-name key is built from the table name plus "GroupName". The label is only
            // shown when that key exists in the row, and the table-name switch at the end can hide
            // it again.
            if (item.get("${formFieldsEntity.tableName}GroupName") != null) {
                visible(tvGroupName)
                tvGroupName.text = item.get("${formFieldsEntity.tableName}GroupName")?.asString
            } else {
                gone(tvGroupName)
            }
            // A missing Proportion counts as 0.0. The pattern groups thousands and keeps at most
            // two decimals, so in an English locale 1234.567 shows as "1,234.57%".
            val propotion = item.get(EFieldNameReview.Proportion.name)?.asDouble ?: 0.0
            findViewById<AppCompatTextView>(R.id.tvPercent).text =
                DecimalFormat("#,###.##").format(propotion)
                    .toString() + "%"
            // Only the size of this list is used. A missing TargetChildren key, or a conversion
            // that returns null, leaves it empty, which hides the child card and shows a count of
            // 0.
            var hasChild: ArrayList<*> = arrayListOf<Target>()
            if (item.get(EFieldNameReview.TargetChildren.name) != null) {
                hasChild = MISACommon.convertJsonToList<Target>(
                    item.get(EFieldNameReview.TargetChildren.name).toJson(),
                    object : TypeToken<ArrayList<Target>>() {}.type
                ) ?: arrayListOf<Target>()
            }

            findViewById<AppCompatTextView>(R.id.tvCountChild).text =
                hasChild.size.toString()

            findViewById<CardView>(R.id.cardChild).visibility =
                if (hasChild.isNotEmpty()) View.VISIBLE else View.GONE

            onClickView(findViewById<CardView>(R.id.cardChild)) {
                // The whole row JSON is re-read as a Target and handed to the constructor's
                // callback, so the callback receives the clicked parent row rather than one of its
                // children.
                val target = MISACommon.convertJsonToObject(
                    item.toJson(),
                    Target::class.java
                )
                clickChildTarget.invoke(target)
            }
            // Views are recycled, so both containers are emptied first; otherwise rows from a
            // previously bound item would pile up under the new ones.
            lnReView.removeAllViews()
            lnFieldTable.removeAllViews()
            // The detail entity's raw result data is serialised and parsed into ResultReviewEntity
            // objects. When the entity or its result data is null, no process rows are built.
            val list = if (resultData != null) MISACommon.convertJsonToList<ResultReviewEntity>(
                resultData.toJson(),
                object : TypeToken<ArrayList<ResultReviewEntity>>() {}.type
            ) else null
            list?.forEach {
                // A row view is inflated for every entry, but the check before addView keeps only
                // the first entry of each processID.
                val vItem =
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_result_approval_review, null)
                vItem.tvDescription.text = it.reviewPeriodProcessName
                // All entries that share the current entry's processID; their count drives the
                // avatars.
                val employee = list.filter { employee ->
                    employee.processID == it.processID
                }
                // With one entry only the first avatar is shown. With two, the second avatar shows
                // the second entry. With more than two, the second avatar becomes a "+N" text
                // badge.
                employee.forEachIndexed { index, target ->
                    if (index == 0) {
                        vItem.findViewById<AvatarView>(R.id.ivAvatar1).setAvatarFromUrl(
                            target.employeeReviewID?.toLinkAvatarReview()
                        )
                        gone(vItem.findViewById(R.id.ivAvatar2))
                    } else {
                        // The "+N" count uses the size of this process's entries, so 4 entries give "+3".
                        if (employee.size > 2) {
                            vItem.findViewById<AvatarView>(R.id.ivAvatar2).setTextAvatar(
                                "+${employee.size - 1}",
                                ContextCompat.getColor(
                                    vItem.context,
                                    R.color.overlay
                                ),
                                false
                            )
                        } else {
                            // This filter yields the same list as employee, so index 1 is the
                            // process's second entry; this branch only runs when there are exactly
                            // two entries.
                            vItem.findViewById<AvatarView>(R.id.ivAvatar2).setAvatarFromUrl(
                                list.filter { employeeReview ->
                                    employeeReview.processID == target.processID
                                }[1].employeeReviewID?.toLinkAvatarReview()
                            )
                        }
                        visible(vItem.findViewById<AvatarView>(R.id.ivAvatar1))
                        visible(vItem.findViewById<AvatarView>(R.id.ivAvatar2))
                    }
                }
                // Tapping the row toggles the nested list's visibility and rotates the arrow to 90
                // degrees while the list is expanded.
                vItem.onClick {
                    vItem.rvData.apply {
                        visibility =
                            if (visibility == View.VISIBLE) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                    }
                    vItem.ivRight.rotation = if (vItem.rvData.visibility == View.VISIBLE) {
                        90f
                    } else 0f
                }
                // Sets the arrow's starting rotation from the nested list's visibility as
                // inflated, so the arrow matches the list before any tap.
                vItem.ivRight.rotation = if (vItem.rvData.visibility == View.VISIBLE) {
                    90f
                } else 0f
                vItem.rvData.layoutManager =
                    LinearLayoutManager(vItem.context)
                // The nested adapter receives every parsed entry, across all processes, as its
                // items. The delegate also receives the raw result data, the form definition, the
                // bound row and the current entry.
                val adapter = MultiTypeAdapter().apply {
                    register(ResultReviewEntity::class.java, EmployeeReviewDelegate(
                        resultData ?: arrayListOf(), formFieldsEntity, item, it
                    ))
                    items = list
                }
                vItem.rvData.adapter = adapter
                // Only one row is shown per review process
                if (list.isNotEmpty() && !listProcessId.any { p -> p == it.processID }) {
                    // Recording the ID makes later entries of the same process skip addView. An
                    // entry with a null processID is never recorded, so each such entry adds its
                    // own row.
                    it.processID?.let { processId -> listProcessId.add(processId) }
                    lnReView.addView(vItem)
                }
            }
            // True when the result data is null or empty. Only then are the form's columns, minus
            // the name, Proportion and ReviewMark fields, turned into field rows; otherwise no
            // field rows are built.
            val hasCriteria = resultData.isNullOrEmpty()
            val listColumn = if (hasCriteria) formFieldsEntity.columns?.filter { column ->
                column.fieldName !in arrayListOf(
                    "${formFieldsEntity.tableName}Name",
                    EFieldNameReview.Proportion.name,
                    EFieldNameReview.ReviewMark.name
                )
            } else null
            listColumn?.forEach { column ->
                val vField =
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_field_table_review, null)
                resultData?.forEach { table ->
                    val listTable = MISACommon.convertJsonToList<JsonObject>(
                        table.get(formFieldsEntity.tableName).toJson(),
                        object : TypeToken<ArrayList<JsonObject>>() {}.type
                    ) ?: arrayListOf()
                    listTable.forEach { self ->
                        if (self.get("${formFieldsEntity.tableName}ID").asInt == item.get("${formFieldsEntity.tableName}ID").asInt) {
                            // A missing field makes the safe call yield null, which is not false,
                            // so missing and JSON-null values both fall to the branch that shows
                            // an empty string.
                            if (self.get(column.fieldName)?.isJsonNull == false) {
                                when (column.typeControl) {
                                    ETypeControlForm.Decimal.value -> {
                                        vField.tvPoint.text =
                                            self.get(column.fieldName).asString
                                    }

                                    ETypeControlForm.RANK.value -> {
                                        // Source IDs are cast to Double and truncated to Long
                                        // before comparing, so an ID of 3.0 matches a field value
                                        // of 3. With no match the text is set to null.
                                        vField.tvPoint.text =
                                            column.sourceData?.firstOrNull { s ->
                                                (s.ID as Double).toLong() == self.get(
                                                    column.fieldName
                                                ).asLong
                                            }?.name
                                    }

                                    ETypeControlForm.PERCENTAGE.value -> {
                                        // The stored value is a fraction shown without a percent
                                        // sign, so 0.25 displays as "25.0".
                                        vField.tvPoint.text =
                                            (self.get(column.fieldName).asDouble * 100).toString()
                                    }

                                    ETypeControlForm.DATETIME.value -> {
                                        vField.tvPoint.text =
                                            convertTime(
                                                self.get(column.fieldName).asString
                                            )
                                    }

                                    ETypeControlForm.LIST.value -> {
                                        // Matches by comparing the string form of each source
                                        // item's ID with the field's string value, and shows that
                                        // item's name.
                                        vField.tvPoint.text =
                                            column.sourceData?.firstOrNull { s ->
                                                s.ID.toString() == self.get(
                                                    column.fieldName
                                                ).asString
                                            }?.name
                                    }

                                    ETypeControlForm.NUMBER.value -> {
                                        vField.tvPoint.text =
                                            self.get(column.fieldName).asString
                                    }

                                    ETypeControlForm.TEXT.value -> {
                                        vField.tvPoint.text =
                                            self.get(column.fieldName).asString
                                    }

                                    else -> {
                                        // Column types without a case here show "--" instead of a
                                        // value.
                                        vField.tvPoint.text =
                                            "--"
                                    }
                                }
                            } else {
                                vField.tvPoint.text =
                                    ""
                            }
                        }
                    }
                }

                // The caption is set on every field row, including rows where no table row matched
                // and the value keeps the layout's default text.
                vField.tvTitleField.text = column.caption
                lnFieldTable.addView(vField)
            }
            // For the "Criteria" table, the divider is hidden only when there are no field rows
            // and at least one result entry. Every other table hides both the divider and the
            // group name, whatever the earlier check decided.
            when (formFieldsEntity.tableName) {
                "Criteria" -> {
                    if (listColumn.isNullOrEmpty()
                        && !list.isNullOrEmpty()
                    ) {
                        gone(viewLine)
                    } else {
                        visible(viewLine)
                    }
                }

                else -> {
                    gone(viewLine)
                    gone(tvGroupName)
                }
            }
        }
    }

    /**
     * The view is inflated against the parent with attachToRoot false, so it picks up the parent's
     * layout params and RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        return Holder(
            LayoutInflater.from(context).inflate(
                R.layout.item_detail_approval_review, parent, false
            )
        )
    }

    /**
     * Adds nothing to ViewHolder; the binding code reaches all child views through itemView.
     */
    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
