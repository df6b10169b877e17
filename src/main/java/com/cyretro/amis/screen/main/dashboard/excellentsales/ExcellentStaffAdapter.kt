/*
 * Shows a list of best-selling staff rows, each with a trimmed full name, a branch and
 * organization unit label, a text avatar keyed by user or employee ID, and a grouped revenue
 * amount. The adapter inflates item_excellent_staff rows and reads items from the base class's
 * mData. It hands each item to ViewHolder.binData, and a tap on a row passes that row's item to
 * the optional listener.
 */
package com.cyretro.amis.screen.main.dashboard.excellentsales

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter

import androidx.core.content.ContextCompat

import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.report.BestSellerInfo

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.item_excellent_staff.view.*

class ExcellentStaffAdapter(
    context: Context,
    val listener: ((BestSellerInfo) -> Unit)? = null,
) : BaseListAdapter<BestSellerInfo, ExcellentStaffAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater
                .from(context)
                .inflate(
                    R.layout.item_excellent_staff,
                    viewGroup,
                    false,
                ),
        )

    // Counts every item in mData; no filtering is applied here.
    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
    ) {
        try {
            // Any failure while binding goes to MISACommon.handleException
            // and leaves the row with no click listener set in this pass.
            val item = mData[position]
            holder.binData(item, position)
            // The listener is set again on every bind, so it captures the item now at this
            // position. MISACommon.disableView runs on the tapped view first, and a null listener
            // makes the tap do nothing else.
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                listener?.invoke(item)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    class ViewHolder(
        itemView: View,
    ) : BaseListViewHolder<BestSellerInfo>(itemView) {
        /**
         * Empty because binData reaches the row's views through synthetic properties on itemView.
         */
        override fun findViewByID(itemView: View) {
        }

        override fun binData(
            entity: BestSellerInfo,
            position: Int,
        ) {
            try {
                itemView.apply {
                    tvName.text = entity._FullName?.trim()
                    // Both parts are joined with " - " first, and the checks below strip the
                    // separator unless both are present. For example, a missing branch and a unit
                    // "Sales" give " - Sales", which becomes "Sales".
                    var organizationName = "${entity._BranchIDText ?: ""} - ${entity._OrganizationUnitIDText ?: ""}"
                    tvOrganization.text = organizationName
                    // Drop the separator when either part is missing
                    if (!entity._BranchIDText.isNullOrEmpty() || !entity._OrganizationUnitIDText.isNullOrEmpty()) {
                        if (entity._BranchIDText.isNullOrEmpty()) {
                            tvOrganization.text = organizationName.replace(" - ", "")
                        } else if (entity._OrganizationUnitIDText.isNullOrEmpty()) {
                            tvOrganization.text = organizationName.replace(" - ", "")
                        }
                    } else {
                        // When both parts are missing the label is " - ", which becomes an empty
                        // string.
                        tvOrganization.text = organizationName.replace(" - ", "")
                    }
                    val textAvatar =
                        ivAvatar.setTextAvatar(
                            entity._FullName,
                            ContextCompat.getColor(context, R.color.default_color_avatar),
                        )
                    // The avatar ID falls back to the employee ID when the user ID is null.
                    textAvatar.setAvatarFromId(
                        entity._UserID ?: entity._EmployeeID,
                    )
                    // A null revenue shows as 0. The pattern groups digits by three, and every
                    // comma in the finished string is turned into a dot, so 1234567 shows as
                    // 1.234.567 when the default locale groups with commas.
                    tvRevenue.text =
                        context.getString(
                            R.string.revenue_nvd,
                            DecimalFormat("#,###,###").format(entity._Revenue ?: 0),
                        ).replace(',', '.')
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }
}
