/*
 * Renders the best-seller report card as one MultiType item: a shimmer while loading, an empty
 * state when there is no staff, or a nested list of staff rows that collapses to a preview or
 * expands. The loading state, staff list, expand flag, group and organization name live on the
 * binder, so every view holder it creates reads the same values, and the caller sets them before
 * the card is bound. Header buttons and row taps are forwarded to addToOverViewConsumer and the
 * IExcellentStaffCallback consumer.
 */
package com.cyretro.amis.screen.main.dashboard.excellentsales

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.recycleviews.LinearLayoutManagerDisableScroll
import com.cyretro.amis.data.entities.newsfeed.report.BestSellerInfo
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup

import kotlinx.android.synthetic.main.item_excellent_staff_report.view.*

class ExcellentStaffReportBinder(
    private val addToOverViewConsumer: () -> Unit,
    val consumer: IExcellentStaffCallback? = null,
) : ItemViewBinder<BestSellerInfo, ExcellentStaffReportBinder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: BestSellerInfo,
    ) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): ViewHolder =
        ViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.item_excellent_staff_report,
                    parent,
                    false,
                ),
        )

    // Assigned in initRv only when the card has data; a new adapter replaces the old one on each
    // such bind.
    lateinit var excellentStaffAdapter: ExcellentStaffAdapter
    // Overwritten from item.isExpand on each bind that has data. The view-more button flips it and
    // reports the new value, but does not redraw the list itself.
    var isExpand = false
    // Starts true, so the card shows only the shimmer until the caller sets it to false.
    var isShowShimmer: Boolean = true
    var currentGroup = EReportGroup.OVERVIEW
    var organizationUnitName: String? = null
    // The full staff list. listItemPreview is rebuilt from it on each bind that has data and holds
    // at most previewItemQuantity items.
    var listItem = arrayListOf<BestSellerInfo>()
    private var listItemPreview = arrayListOf<BestSellerInfo>()
    private val previewItemQuantity = 5

    inner class ViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: BestSellerInfo) {
            if (isShowShimmer) {
                itemView.sflShimmer.visibility = View.VISIBLE
                itemView.sflShimmer.startShimmer()
                itemView.lnNoData.visibility = View.GONE
                itemView.lnData.visibility = View.GONE
            } else {
                itemView.sflShimmer.stopShimmer()
                itemView.sflShimmer.visibility = View.GONE
                if (listItem.isEmpty()) {
                    itemView.lnData.visibility = View.GONE
                    itemView.lnNoData.visibility = View.VISIBLE
                } else {
                    itemView.lnData.visibility = View.VISIBLE
                    itemView.lnNoData.visibility = View.GONE
                    isExpand = item.isExpand
                    initRv()
                }
            }
            // Runs in every state, so the refresh, filter and option buttons respond during
            // loading and when the list is empty.
            initEvent()
            itemView.tvOrganizationName.text = organizationUnitName
        }

        private fun initEvent() {
            itemView.apply {
                icOption.visibility = if (MISACommon.isMisa()) View.GONE else View.VISIBLE
                icOption.setOnClickListener {
                    // The popup is tied to EReport.BEST_SELLER and the current group; its callback
                    // only forwards to addToOverViewConsumer.
                    AddToOverviewPopup(context, EReport.BEST_SELLER, currentGroup) {
                        addToOverViewConsumer()
                    }.apply {
                        width = LinearLayout.LayoutParams.WRAP_CONTENT
                        height = LinearLayout.LayoutParams.WRAP_CONTENT
                        showAsDropDown(it)
                        MISACommon.dimBehind(this)
                    }
                }
                icRefresh.setOnClickListener {
                    MISACommon.disableView(it)
                    consumer?.refresh()
                }
                ivSettingFilterExcellentStaff.setOnClickListener {
                    MISACommon.disableView(it)
                    consumer?.showFilterSetting()
                }
                lnViewMoreExcellentStaff.setOnClickListener {
                    MISACommon.disableView(it)
                    // Only the flag changes here. The rows shown switch when the card is next
                    // bound, and that bind reads item.isExpand again.
                    isExpand = !isExpand
                    consumer?.viewMore(isExpand)
                }
            }
        }

        private fun initRv() {
            try {
                itemView.apply {
                    val staffLayoutManager = LinearLayoutManagerDisableScroll(context)
                    staffLayoutManager.setScrollEnabled(false)
                    rvExcellentStaff.layoutManager = staffLayoutManager
                    excellentStaffAdapter =
                        ExcellentStaffAdapter(context) { consumer?.viewUserInfo(it) }
                    rvExcellentStaff.adapter = excellentStaffAdapter
                    // Must run before setUpItems, which may hand listItemPreview to the adapter.
                    initDummyData()
                    setUpItems()
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        private fun setUpItems() {
            try {
                itemView.apply {
                    if (isExpand) {
                        excellentStaffAdapter.setNewData(listItem)
                        tvViewMoreExcellentStaff.text =
                            context.getString(R.string.view_less)
                        ivViewMore.setImageResource(R.drawable.ic_nav_up_v2)
                    } else {
                        excellentStaffAdapter.setNewData(listItemPreview)
                        tvViewMoreExcellentStaff.text =
                            context.getString(R.string.view_more)
                        ivViewMore.setImageResource(R.drawable.ic_nav_down_v2)
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        private fun initDummyData() {
            listItemPreview.clear()
            // Copies the first five items. With 8 items the preview holds indices 0 to 4 and
            // view-more is shown; with 5 or fewer it holds them all and view-more is hidden.
            for (index in listItem.indices) {
                if (index >= previewItemQuantity) {
                    break
                }
                listItemPreview.add(listItem[index])
            }
            itemView.lnViewMoreExcellentStaff.visibility =
                if (listItem.size <= previewItemQuantity) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }
    }

    // Actions the card hands back to its host: opening filter settings, reloading, toggling
    // expansion and opening a tapped staff member.
    interface IExcellentStaffCallback {
        fun showFilterSetting()

        fun refresh()

        fun viewMore(isExpand: Boolean)

        fun viewUserInfo(user: BestSellerInfo)
    }
}
