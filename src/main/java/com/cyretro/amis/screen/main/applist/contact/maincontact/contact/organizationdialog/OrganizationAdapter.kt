/*
 * Shows organization units in a picker list and passes row taps to an ItemListener. Each row uses
 * either a tree-browsing layout or a search layout. The adapter holds the rows on screen (mData)
 * and the full unit list, and copies both, plus searchMode, into each ViewHolder as the row is
 * bound. The holder sets the row's style and arrows from parent and child links, matched by
 * organizationUnitID and parentID. The three click listeners read the bound entity from the tapped
 * view's tag, so binData must tag the views before any tap can be handled.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog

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
 * listAllOrganization is the full unit list, used only for parent and child lookups; the rows
 * shown come from mData, so the two can differ.
 */
class OrganizationAdapter(
    context: Context,
    val listener: ItemListener,
    private val listAllOrganization: ArrayList<OrganizationEntity>
) : BaseListAdapter<OrganizationEntity, OrganizationAdapter.ViewHolder>(context) {

    /**
     * Read only in onBindViewHolder, so rows already on screen keep their old layout until they
     * are bound again.
     */
    var searchMode = false

    /** Set when the picker serves the process screens (unit filter of a request list). */
    var isFromProcess = false

    /**
     * Set on both lnRoot and lnSearch, so a tap on either layout reports the same entity. The view
     * goes to MISACommon.disableView before the callback, and a failed tag cast is passed to
     * handleException instead of crashing.
     */
    private val clickListener = View.OnClickListener { v: View ->
        try {
            MISACommon.disableView(v)
            val entity = v.tag as OrganizationEntity
            listener.onClickItem(entity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Attached only to ivBackToParent, which displayData shows just for a lone row whose parent is
     * off the current list.
     */
    private val backParentListener = View.OnClickListener { v: View ->
        try {
            MISACommon.disableView(v)
            val entity = v.tag as OrganizationEntity
            listener.onBackParent(entity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Attached only to ivGoToChild, which displayData shows just when the unit has children in the
     * full list.
     */
    private val goToChildListener = View.OnClickListener { v: android.view.View ->
        try {
            MISACommon.disableView(v)
            val entity = v.tag as OrganizationEntity
            listener.onGoToChild(entity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    /**
     * Counts the displayed rows (mData), not the full organization list.
     */
    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * The holder's lists and mode must be set before binData, because its display helpers read
     * them. The same listener objects serve every row; only the view tags tell the rows apart.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity = mData[position]
            holder.listAllOrganization = listAllOrganization
            holder.searchMode = searchMode
            holder.listData = mData
            holder.binData(entity, position)
            holder.lnRoot.setOnClickListener(clickListener)
            holder.lnSearch.setOnClickListener(clickListener)
            holder.ivBackToParent.setOnClickListener(backParentListener)
            holder.ivGoToChild.setOnClickListener(goToChildListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false keeps the inflated row unattached, so the list can attach it to parent
        // itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_organization, parent, false)
        return ViewHolder(view)
    }


    /**
     * Callbacks from a row: onClickItem for a tap on the row, onBackParent for the back arrow,
     * onGoToChild for the drill-down arrow.
     */
    interface ItemListener {
        fun onBackParent(entity: OrganizationEntity)
        fun onGoToChild(entity: OrganizationEntity)
        fun onClickItem(entity: OrganizationEntity)
    }

    /**
     * Inner, so the display helpers can use the adapter's context for colors.
     */
    inner class ViewHolder(itemView: View) : BaseListViewHolder<OrganizationEntity>(itemView) {

        lateinit var lnRoot: LinearLayout
        lateinit var tvOrganizationName: TextView
        lateinit var ivSelected: AppCompatImageView
        lateinit var ivBackToParent: AppCompatImageView
        lateinit var ivGoToChild: AppCompatImageView
        lateinit var lnSearch: LinearLayout
        lateinit var tvOrganizationNameSearch: TextView
        lateinit var tvParentSearch: TextView
        lateinit var ivSelectedSearch: AppCompatImageView

        /**
         * Filled in on every bind from the adapter; reading it before the first bind throws, and
         * binData catches that.
         */
        lateinit var listAllOrganization: ArrayList<OrganizationEntity>
        var searchMode: Boolean = false
        lateinit var listData: java.util.ArrayList<OrganizationEntity>

        /**
         * All four views are tagged in both modes, so even a hidden view carries the entity now
         * bound to this row.
         */
        override fun binData(entity: OrganizationEntity, position: Int) {
            try {
                if (searchMode) {
                    lnSearch.visibility = View.VISIBLE
                    lnRoot.visibility = View.GONE
                    displayDataSearch(entity)
                } else {
                    lnSearch.visibility = View.GONE
                    lnRoot.visibility = View.VISIBLE
                    displayData(entity)
                }
                lnRoot.tag = entity
                lnSearch.tag = entity
                ivBackToParent.tag = entity
                ivGoToChild.tag = entity
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        /**
         * If any lookup throws, handleException logs it and every field after it stays
         * uninitialised.
         */
        override fun findViewByID(itemView: View) {
            try {
                lnRoot = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.lnRoot)
                tvOrganizationName = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.tvOrganizationName)
                ivSelected = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.ivSelected)
                ivBackToParent = itemView.findViewById(R.id.ivBackToParent)
                ivGoToChild = itemView.findViewById(R.id.ivGoToChild)
                lnSearch = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.lnSearch)
                tvOrganizationNameSearch = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.tvOrganizationNameSearch)
                tvParentSearch = itemView.findViewById(R.id.tvParentSearch)
                ivSelectedSearch = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.ivSelectedSearch)
            } catch (e: java.lang.Exception) {
                MISACommon.handleException(e)
            }
        }

        /**
         * Picks the bold style and which arrow to show from the unit's place in the tree, compared
         * against the shown rows and the full list.
         */
        private fun displayData(entity: OrganizationEntity) {
            tvOrganizationName.text = entity.organizationUnitName
            if (entity.selected) {
                ivSelected.visibility = View.VISIBLE
                tvOrganizationName.setTextColor(ContextCompat.getColor(context, R.color.primaryTextBlue))
            } else {
                ivSelected.visibility = View.INVISIBLE
                tvOrganizationName.setTextColor(ContextCompat.getColor(context, R.color.primaryTextBlack))
            }

            // contains compares by equals, so isParent counts as a parent when it is Int 1, Double
            // 1.0 or Boolean true. A unit with a null parentID skips this branch even when it is
            // not a parent. Example: isParent=0 and parentID="A" gives plain text and no arrows.
            if (!listOf(1, 1.0, true).contains(entity.isParent) && entity.parentID != null) {
                // item khong phai la cha
                tvOrganizationName.typeface = Typeface.create(tvOrganizationName.typeface, Typeface.NORMAL)
                ivGoToChild.visibility = View.GONE
                ivBackToParent.visibility = View.GONE
            } else {
                // Only a null or empty parentID makes a unit the root.
                if (isRoot(entity)) {
                    // item la goc
                    tvOrganizationName.typeface = Typeface.create(tvOrganizationName.typeface, Typeface.BOLD)
                    ivGoToChild.visibility = View.GONE
                    ivBackToParent.visibility = View.GONE
                } else {
                    // item khong phai la goc
                    if (haveParent(entity)) {
                        // cha cua item co trong danh sach hien tai
                        ivGoToChild.visibility = if (haveChild(entity)) View.VISIBLE else View.GONE
                        // With its parent also on screen, the unit is a normal sub-item; the drill
                        // arrow appears only if the full list holds one of its children.
                        ivBackToParent.visibility = View.GONE
                        tvOrganizationName.typeface = Typeface.create(tvOrganizationName.typeface, Typeface.NORMAL)
                    } else {
                        // cha cua item khong co trong danh sach hien tai
                        tvOrganizationName.typeface = Typeface.create(tvOrganizationName.typeface, Typeface.BOLD)
                        ivGoToChild.visibility = View.GONE
                        // Counts shown rows that share this unit's parentID. Example: B and C both
                        // have parentID "A" and A is not shown, so the count is 2 and the arrow is
                        // hidden; if B were alone, the count would be 1 and the back arrow would
                        // show.
                        ivBackToParent.visibility = if (listData.filter {
                                it.parentID == entity.parentID
                            }.size > 1) View.GONE else View.VISIBLE
                    }
                }
            }
        }

        /**
         * The search row names the unit's parent under it and tints both texts when the unit is
         * selected.
         */
        private fun displayDataSearch(entity: OrganizationEntity) {
            tvOrganizationNameSearch.text = entity.organizationUnitName
            if (entity.selected) {
                ivSelectedSearch.visibility = android.view.View.VISIBLE
                tvOrganizationNameSearch.setTextColor(ContextCompat.getColor(context, R.color.primaryTextBlue))
                tvParentSearch.setTextColor(ContextCompat.getColor(context, R.color.primaryTextBlue))
            } else {
                ivSelectedSearch.visibility = android.view.View.INVISIBLE
                tvOrganizationNameSearch.setTextColor(ContextCompat.getColor(context, R.color.primaryTextBlack))
                tvParentSearch.setTextColor(ContextCompat.getColor(context, R.color.textGray))
            }
            // Looks the parent up in the full list, so the name shows even when search results
            // leave the parent out.
            val parent = getParent(entity)
            if (parent != null) {
                tvParentSearch.visibility = android.view.View.VISIBLE
                tvParentSearch.text = parent.organizationUnitName
            } else {
                tvParentSearch.visibility = android.view.View.GONE
            }
        }

        /**
         * Returns null when no unit's ID matches parentID, which covers a null parentID unless
         * some unit has a null ID.
         */
        private fun getParent(entity: OrganizationEntity): OrganizationEntity? {
            return listAllOrganization.any { it.organizationUnitID == entity.parentID }.let {
                if (it) {
                    listAllOrganization.firstOrNull { it.organizationUnitID == entity.parentID }
                } else null
            }
        }

        /**
         * Returns true only for a null or empty parentID; every other unit gets false.
         */
        private fun isRoot(entity: OrganizationEntity): Boolean {
            if (entity.parentID.isNullOrEmpty()) return true
            listAllOrganization.any { it.organizationUnitID == entity.parentID }
            return false
        }

        /**
         * Searches only the rows on screen, not the full list.
         */
        private fun haveParent(entity: OrganizationEntity): Boolean {
            return listData.any {
                it.organizationUnitID == entity.parentID
            }
        }

        /**
         * Searches the full list, so children count even when they are not on screen.
         */
        private fun haveChild(entity: OrganizationEntity): Boolean {
            return listAllOrganization.any { it.parentID == entity.organizationUnitID }
        }

    }
}
