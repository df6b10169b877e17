/*
 * Binds one review form field into a card that shows a nested vertical list of the field's columns
 * under a header with a target or criterion name and proportion. Each bind builds a fresh
 * MultiTypeAdapter. Its linker sends each Column to one of six cell binders according to
 * typeControl, and the constructor's two status values are passed on to five of those binders. The
 * columns are filtered before they are shown. The header views are then reset and filled from
 * targetOrCriterial, and the criteria branch runs only when target is null.
 */
package com.cyretro.amis.screen.reviews.myreview.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.reviews.ChildTargetBottomSheet
import com.cyretro.amis.screen.reviews.ireview.enum_.TypeControlsEnum
import kotlinx.android.synthetic.main.item_review_ticket.view.*

class ReviewTicketBinder(
    var employeeReviewStatus: Int,
    var employeeStatus: Int
) : ItemViewBinder<FormFieldsEntity, ReviewTicketBinder.ViewHolder>() {
    // The whole bind runs inside one try, so a failure at any step leaves the card partly filled.
    override fun onBindViewHolder(holder: ViewHolder, item: FormFieldsEntity) {
        try {
            // A new adapter is made on every bind, so a recycled card never keeps the nested
            // columns of the item it showed before.
            val adapter = MultiTypeAdapter()

            // Column is registered to all six binders at once, so the linker below must return one
            // of exactly these six classes.
            adapter.register(Column::class)
                .to(
                    ParagraphBinder(employeeReviewStatus, employeeStatus),
                    ListBinder(employeeReviewStatus, employeeStatus),
                    DecimalBinder(employeeReviewStatus, employeeStatus),
                    PercentBinder(employeeReviewStatus, employeeStatus),
                    DateTimeBinder(employeeReviewStatus, employeeStatus),
                    FormulaBinder()
                ).withKotlinClassLinker { _, column ->
                    // Picks the binder by the column's control type
                    when {
                        column.typeControl == TypeControlsEnum.Text.code -> ParagraphBinder::class
                        // Number and Decimal share DecimalBinder, and List and ComboBox share
                        // ListBinder. Any unmatched code falls through to ParagraphBinder.
                        column.typeControl == TypeControlsEnum.Number.code || column.typeControl == TypeControlsEnum.Decimal.code -> DecimalBinder::class
                        column.typeControl == TypeControlsEnum.Percentage.code -> PercentBinder::class
                        column.typeControl == TypeControlsEnum.List.code || column.typeControl == TypeControlsEnum.ComboBox.code -> ListBinder::class
                        column.typeControl == TypeControlsEnum.DateTime.code -> DateTimeBinder::class
                        column.typeControl == TypeControlsEnum.Formula.code -> FormulaBinder::class
                        else -> ParagraphBinder::class
                    }
                }

            val items = arrayListOf<Column>()
            val listFields = item.columns
            // When columns is null or empty, only columnOutsideTable is shown. If that is also
            // null, the nested list stays empty.
            if (listFields?.isNotEmpty() == true) {
                for (column: Column in listFields) {
                    // Each column receives the parent field's targetOrCriterial before it reaches
                    // a cell binder.
                    column.targetOrCriterial = item.targetOrCriterial
                    // Optional columns are shown except name and proportion; required ones only for the review mark
                    if (column.isRequired == true || arrayListOf("TargetName", "Proportion").contains(
                            column.fieldName
                        )
                    ) {
                        // Example: a required "ReviewMark" is kept, any other required column is
                        // dropped, an optional "TargetName" or "Proportion" is dropped, and any
                        // other optional column is kept.
                        if (column.isRequired == true && column.fieldName == "ReviewMark") items.add(
                            column
                        )
                    } else items.add(column)
                }
            } else {
                item.columnOutsideTable?.let {
                    items.add(it)
                }
            }
            adapter.items = items
            // A new layout manager and adapter are attached on every bind, replacing whatever the
            // recycled view held.
            holder.itemView.rvCell.layoutManager =
                LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
            holder.itemView.rvCell.adapter = adapter
            // Group name and divider start hidden, and only the criteria branch can show them
            // again.
            holder.itemView.viewLine.gone()
            holder.itemView.tvGroupName.gone()
            item.targetOrCriterial.target?.let { target ->
                target.proportion?.let {
                    holder.itemView.tvProportion.visibility = View.VISIBLE
                    // The proportion goes through toInt before formatting, so 40 is shown as
                    // "40%".
                    holder.itemView.tvProportion.text = String.format("%s%%", (it).toInt())
                } ?: run {
                    holder.itemView.tvProportion.visibility = View.GONE
                }
                target.targetName?.let {
                    holder.itemView.tvTargetOrCriteriaName.visibility = View.VISIBLE
                    holder.itemView.tvTargetOrCriteriaName.text = it
                } ?: run {
                    holder.itemView.tvTargetOrCriteriaName.visibility = View.GONE
                }
                // The child row is visible only when the target has at least one child.
                holder.itemView.lnChildTarget.visibility = if (target.targetChildren.isNullOrEmpty()) View.GONE else View.VISIBLE
                holder.itemView.tvChildCount.text = target.targetChildren?.size.toString()
                // The click opens a bottom sheet for this target, using the fragment manager of
                // the hosting activity taken from the item view's context.
                holder.itemView.lnChildTarget.setOnClickListener {
                    ChildTargetBottomSheet.newInstance(target)
                        .show((holder.itemView.context as BaseActivity<*>).supportFragmentManager)
                }
            } ?: item.targetOrCriterial.criteria?.let { criteria ->
                holder.itemView.lnChildTarget.visibility = View.GONE
                // Criteria have no child row, and the proportion is formatted the same way as for
                // a target.
                criteria.proportion?.let {
                    holder.itemView.tvProportion.visibility = View.VISIBLE
                    holder.itemView.tvProportion.text = String.format("%s%%", (it).toInt())
                } ?: run {
                    holder.itemView.tvProportion.visibility = View.GONE
                }
                criteria.CriteriaName?.let {
                    holder.itemView.tvTargetOrCriteriaName.visibility = View.VISIBLE
                    holder.itemView.tvTargetOrCriteriaName.text = it
                } ?: run {
                    holder.itemView.tvTargetOrCriteriaName.visibility = View.GONE
                }
                // The group name and its divider line are always shown or hidden together.
                criteria.CriteriaGroupName?.let {
                    holder.itemView.tvGroupName.visible()
                    holder.itemView.viewLine.visible()
                    holder.itemView.tvGroupName.text = it
                } ?: run {
                    holder.itemView.tvGroupName.gone()
                    holder.itemView.viewLine.gone()
                }
            } ?: run {
                // With neither target nor criteria, all header views are hidden; the group name
                // and line are already hidden by the reset above.
                holder.itemView.tvProportion.visibility = View.GONE
                holder.itemView.tvTargetOrCriteriaName.visibility = View.GONE
                holder.itemView.lnChildTarget.visibility = View.GONE
            }

        } catch (e: Exception) {
            // Exceptions go to MISACommon.handleException instead of propagating to the
            // RecyclerView.
            MISACommon.handleException(e)
        }
    }

    // The view is inflated without attaching it to the parent, because RecyclerView adds it
    // itself.
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_review_ticket,
                parent,
                false
            )
        )
    }

    // The holder caches no views; binding reaches them through synthetic accessors on itemView.
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
