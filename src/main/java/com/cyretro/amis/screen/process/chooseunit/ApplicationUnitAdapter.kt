/*
 * Shows organization units in a list where the user picks the units a setting applies to, with a
 * normal tree layout and a search layout that are switched per row. Each bind copies the adapter's
 * search flag, the full organization list and the current page data into the view holder, then
 * lets the holder fill the row. The holder decides which navigation arrow, bold weight and
 * descendant dot to show by comparing parent IDs against the full list and the current list, and
 * MISA codes against the selected list. Taps on rows and arrows read the bound entity from the
 * view tag and hand it to the ItemListener.
 */
package com.cyretro.amis.screen.process.chooseunit

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity

/**
 * Adapter chọn đơn vị áp dụng
 */
class ApplicationUnitAdapter(
    context: Context,
    val listener: ItemListener,
    private val listAllOrganization: ArrayList<OrganizationEntity>,
    private val listSelectedOrganization: ArrayList<OrganizationEntity>
) : BaseListAdapter<OrganizationEntity, ApplicationUnitAdapter.ViewHolder>(context) {

    /**
     * Copied into a holder only during onBindViewHolder, so a change reaches only rows bound after
     * it.
     */
    var searchMode = false
    /**
     * One instance of each arrow listener is shared by every row; the row is identified by the
     * entity stored in the clicked view's tag, not by a captured position.
     */
    private lateinit var backParentListener: View.OnClickListener
    private lateinit var goToChildListener: View.OnClickListener

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Adapter state is pushed into the holder before binData because its helpers read
     * listAllOrganization, listData and searchMode. If binData ran first, reading an unset
     * lateinit list would throw, and the catch below would swallow it, leaving the row half
     * filled.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        try {

            val entity = mData[position]

            viewHolder.listAllOrganization = listAllOrganization
            viewHolder.searchMode = searchMode
            viewHolder.listData = mData
            viewHolder.binData(entity, position)

            // The position passed on is the one captured at bind time, while the entity comes from
            // the tag set in binData.
            viewHolder.lnRoot.setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickItem(it.tag as OrganizationEntity, position)
            }

            viewHolder.lnSearch.setOnClickListener {
                MISACommon.disableView(it)
                listener.onLayoutSearchClickItem(it.tag as OrganizationEntity, position)
            }

            // Both arrows are wired in every mode; whether they can be tapped depends only on the
            // visibility displayData gives them.
            viewHolder.ivBackToParent.setOnClickListener(backParentListener)
            viewHolder.ivGoToChild.setOnClickListener(goToChildListener)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    inner class ViewHolder(itemView: View) :
        BaseListViewHolder<OrganizationEntity>(itemView) {

        lateinit var tvOrganizationName: TextView
        lateinit var lnRoot: LinearLayout
        lateinit var ivSelected: AppCompatImageView
        lateinit var ivBackToParent: AppCompatImageView
        lateinit var ivGoToChild: AppCompatImageView
        lateinit var listAllOrganization: java.util.ArrayList<OrganizationEntity>
        lateinit var tvDot: TextView

        lateinit var lnSearch: LinearLayout
        lateinit var tvOrganizationNameSearch: TextView
        lateinit var tvOrganizationDescription: TextView
        lateinit var ivSelectedSearch: AppCompatImageView

        lateinit var tvParentSearch: TextView

        /**
         * Per-row copies of adapter state, refreshed on every bind before binData runs.
         */
        var searchMode: Boolean = false
        lateinit var listData: java.util.ArrayList<OrganizationEntity>

        override fun findViewByID(itemView: View) {
            try {
                lnRoot = itemView.findViewById(R.id.lnRoot)
                tvOrganizationName = itemView.findViewById(R.id.tvOrganizationName)
                ivSelected = itemView.findViewById(R.id.ivSelected)
                ivBackToParent = itemView.findViewById(R.id.ivBackToParent)
                ivGoToChild = itemView.findViewById(R.id.ivGoToChild)

                lnSearch = itemView.findViewById(R.id.lnSearch)
                tvOrganizationNameSearch = itemView.findViewById(R.id.tvOrganizationNameSearch)
                tvOrganizationNameSearch = itemView.findViewById(R.id.tvOrganizationNameSearch)
                tvParentSearch = itemView.findViewById(R.id.tvParentSearch)
                ivSelectedSearch = itemView.findViewById(R.id.ivSelectedSearch)

                tvDot = itemView.findViewById(R.id.tvDot)
                tvOrganizationDescription = itemView.findViewById(R.id.tvOrganizationDescription)

            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        /**
         * Shows exactly one of the two layouts. Tags are set on all four clickable views in both
         * modes, so any of the adapter's click handlers can cast the tag back to the entity.
         */
        override fun binData(entity: OrganizationEntity, position: Int) {
            try {
                if (searchMode) {
                    lnSearch.visibility = View.VISIBLE
                    lnRoot.visibility = View.GONE
                    tvOrganizationDescription.visibility = View.VISIBLE

                    displayDataSearch(entity)
                } else {
                    lnSearch.visibility = View.GONE
                    lnRoot.visibility = View.VISIBLE
                    tvOrganizationDescription.visibility = View.GONE
                    displayData(entity)
                }

                lnRoot.tag = entity
                lnSearch.tag = entity
                ivBackToParent.tag = entity
                ivGoToChild.tag = entity
            } catch (ex: java.lang.Exception) {
                MISACommon.handleException(ex)
            }
        }

        /**
         * Search rows show the unit name with parentName as its description. A selected unit gets
         * a visible check and blue text. An unselected one keeps the check INVISIBLE, so the row
         * width stays the same.
         */
        private fun displayDataSearch(entity: OrganizationEntity) {
            tvOrganizationNameSearch.text = entity.organizationUnitName
            tvOrganizationDescription.text = entity.parentName

            if (entity.selected) {
                ivSelectedSearch.visibility = View.VISIBLE
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlue
                    )
                )
                tvParentSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlue
                    )
                )
            } else {
                ivSelectedSearch.visibility = View.INVISIBLE
                tvOrganizationNameSearch.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlack
                    )
                )
                tvParentSearch.setTextColor(ContextCompat.getColor(context, R.color.textGray))
            }

            // The parent is looked up in the full list, so its name appears even when the parent
            // is not on the current page.
            val parent = getParent(entity)
            if (parent != null) {
                tvParentSearch.visibility = View.VISIBLE
                tvParentSearch.text = parent.organizationUnitName
            } else {
                tvParentSearch.visibility = View.GONE

            }

        }

        /**
         * Lấy parent của phòng ban
         * @param entity
         */
        private fun getParent(entity: OrganizationEntity): OrganizationEntity? {
            // This is a linear scan that returns the first unit whose ID equals parentID, or null
            // when none matches.
            for (item in listAllOrganization) {
                if (item.organizationUnitID == entity.parentID) {
                    return item
                }
            }
            return null
        }

        /**
         * Hiển thị dữ liệu
         * @param entity
         */
        private fun displayData(entity: OrganizationEntity) {
            tvOrganizationName.text = entity.organizationUnitName

            // The selection icon is always visible and only its image changes. The dot hidden here
            // is decided again by the check at the end of this method.
            if (entity.selected) {
                ivSelected.visibility = View.VISIBLE
                ivSelected.setImageResource(R.drawable.ic_checked_v2)
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlue
                    )
                )
                tvDot.visibility = View.GONE
            } else {
                ivSelected.visibility = View.VISIBLE
                ivSelected.setImageResource(R.drawable.ic_radio_check_none)
                tvOrganizationName.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.primaryTextBlack
                    )
                )
            }

            // The first branch catches any unit flagged as non-parent that has a parentID;
            // isParent counts as set only when it equals true, 1 or 1.0. Such a leaf gets normal
            // weight and no arrows. For example, isParent = false with parentID "p" stops here,
            // whatever the lists hold.
            if (entity.isParent != true && entity.isParent != 1 && entity.isParent != 1.0
                && entity.parentID != null
            ) {
                tvOrganizationName.typeface = Typeface.create(tvOrganizationName.typeface, Typeface.NORMAL)
                ivGoToChild.visibility = View.GONE
                ivBackToParent.visibility = View.GONE
            } else if (isRoot(entity)) {
                tvOrganizationName.typeface = Typeface.create(tvOrganizationName.typeface, Typeface.BOLD)
                ivGoToChild.visibility = View.GONE
                ivBackToParent.visibility = View.GONE
            } else if (haveParent(entity)) {
                ivGoToChild.visibility = View.VISIBLE
                ivBackToParent.visibility = View.GONE
                tvOrganizationName.typeface = Typeface.create(tvOrganizationName.typeface, Typeface.NORMAL)
            } else {
                tvOrganizationName.typeface = Typeface.create(tvOrganizationName.typeface, Typeface.BOLD)
                ivGoToChild.visibility = View.GONE
                ivBackToParent.visibility = View.VISIBLE
            }


            // The dot appears only when all four hold: a selected descendant exists, the unit
            // itself is unselected, it is not a root, and its parent is on the current page.
            if (!haveChildSelected(entity)
                || entity.selected
                || isRoot(entity)
                || !haveParent(entity)
            ) {
                tvDot.visibility = View.GONE
            } else {
                tvDot.visibility = View.VISIBLE
            }

        }

        /**
         * Check xem phòng ban này có phòng ban con đang được chọn hay không
         * @param entity
         */
        private fun haveChildSelected(entity: OrganizationEntity): Boolean {
            try {
                for (item in listSelectedOrganization) {
                    if (item.MISACode != entity.MISACode && item.MISACode?.contains(
                            entity.MISACode ?: ""
                        ) == true
                    ) {
                        return true
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
            return false
        }

        /**
         * Kiểm tra xem phòng ban này có phải là gốc hay không
         * @param entity
         */
        private fun isRoot(entity: OrganizationEntity): Boolean {
            if (entity.parentID == null || entity.parentID!!.isEmpty()) {
                return true
            } else {
                for (item in listAllOrganization) {
                    if (item.organizationUnitID == entity.parentID) {
                        return false
                    }
                }
            }
            return true

        }

        /**
         * Kiểm tra xem phòng ban có phòng ban con hay không
         * @param entity entity phòng ban
         */
        private fun haveChild(entity: OrganizationEntity): Boolean {
            for (item in listData) {
                if (item.parentID == entity.organizationUnitID) {
                    return true
                }
            }
            return false
        }

        /**
         * Kiểm tra xem phòng ban cha có trong danh sách hiện tại hay không
         * @param entity entity phòng ban
         */
        private fun haveParent(entity: OrganizationEntity): Boolean {
            for (item in listData) {
                if (item.organizationUnitID == entity.parentID) {
                    return true
                }
            }
            return false
        }


    }

    /**
     * onClickItem and onLayoutSearchClickItem come from taps on the normal and search layouts.
     * onBackParent and onGoToChild come from the two arrows.
     */
    interface ItemListener {
        fun onClickItem(entity: OrganizationEntity, position: Int)
        fun onLayoutSearchClickItem(entity: OrganizationEntity, position: Int)
        fun onBackParent(entity: OrganizationEntity)
        fun onGoToChild(entity: OrganizationEntity)
    }

    /**
     * Every row inflates the same layout, which contains both the normal and search variants that
     * binData switches by visibility.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_organization_v2,
            viewGroup, false
        )
        return ViewHolder(view)
    }

    /**
     * This init block runs during construction, so the arrow listeners exist before any bind uses
     * them. Each listener disables the tapped view before calling back, and a tag that is not an
     * OrganizationEntity ends up in handleException instead of crashing.
     */
    init {
        backParentListener = View.OnClickListener {
            try {
                MISACommon.disableView(it)
                listener.onBackParent(it.tag as OrganizationEntity)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
        goToChildListener = View.OnClickListener {
            try {
                MISACommon.disableView(it)
                listener.onGoToChild(it.tag as OrganizationEntity)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }
}
