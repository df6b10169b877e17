/*
 * Renders organization units for the timesheet report picker, either as a tree-browsing row with
 * back and go-to-child arrows or as a search row that also names the unit's parent.
 * onBindViewHolder copies the adapter's searchMode, the shown rows (mData) and the full
 * organization list into each holder before calling binData, because the holder's layout choices
 * read them. binData stores the entity in the tag of every clickable view. The three shared click
 * listeners read that tag back and forward it to ItemListener as a select, go-up or go-down event.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.organizationtimesheet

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
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity

/**
 * listAllOrganization is the whole organization tree, used for parent lookups, while mData holds
 * only the rows currently shown; holders receive the same list objects, not copies.
 */
class OrganizationTimeSheetAdapter(
    context: Context, val listener: ItemListener,
    private val listAllOrganization: ArrayList<OrganizationTimeSheetEntity>
) : BaseListAdapter<OrganizationTimeSheetEntity, OrganizationTimeSheetAdapter.ViewHolder>(context) {

    /**
     * Read only at bind time, so a change reaches a row only when that row is next bound.
     */
    var searchMode: Boolean = false

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val entity = mData[position]

            // Assigned on every bind because holders are recycled and may still carry the mode or
            // list from an earlier bind.
            holder.listAllOrganization = listAllOrganization
            holder.searchMode = searchMode

            holder.listData = mData

            holder.binData(entity, position)

            // Both row layouts share one listener; the layout set to GONE by binData receives no
            // clicks, so only the visible one fires.
            holder.lnRoot.setOnClickListener(clickListener)
            holder.lnSearch.setOnClickListener(clickListener)

            holder.ivBackToParent.setOnClickListener(backParentListener)
            holder.ivGoToChild.setOnClickListener(goToChildListener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_organization, viewGroup,
            false
        )
        return ViewHolder(view)
    }

    /**
     * Each listener disables the clicked view first, then casts the tag set in binData; a missing
     * or foreign tag throws and is passed to handleException instead of crashing.
     */
    private val clickListener = View.OnClickListener { view ->
        try {
            MISACommon.disableView(view)
            listener.onClickItem(view.tag as OrganizationTimeSheetEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val backParentListener = View.OnClickListener { view ->
        try {
            MISACommon.disableView(view)
            listener.onBackParent(view.tag as OrganizationTimeSheetEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private val goToChildListener = View.OnClickListener { view ->
        try {
            MISACommon.disableView(view)
            listener.onGoToChild(view.tag as OrganizationTimeSheetEntity)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Callbacks receive the entity bound to the tapped row, taken from the view's tag.
     */
    interface ItemListener {
        fun onClickItem(entity: OrganizationTimeSheetEntity)
        fun onBackParent(entity: OrganizationTimeSheetEntity)
        fun onGoToChild(entity: OrganizationTimeSheetEntity)
    }

    /**
     * The two lists and searchMode must be assigned by the adapter before binData runs; reading an
     * unassigned lateinit list throws.
     */
    class ViewHolder(itemView: View) : BaseListViewHolder<OrganizationTimeSheetEntity>(itemView) {
        var searchMode = false
        lateinit var listData: ArrayList<OrganizationTimeSheetEntity>
        lateinit var listAllOrganization: ArrayList<OrganizationTimeSheetEntity>

        lateinit var lnRoot: LinearLayout
        lateinit var tvOrganizationName: TextView
        lateinit var ivSelected: AppCompatImageView
        lateinit var ivBackToParent: AppCompatImageView
        lateinit var ivGoToChild: AppCompatImageView

        lateinit var lnSearch: LinearLayout
        lateinit var tvOrganizationNameSearch: TextView
        lateinit var tvParentSearch: TextView
        lateinit var ivSelectedSearch: AppCompatImageView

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
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        /**
         * Tags are set after either branch so every clickable view carries the current entity
         * whichever layout is visible.
         */
        override fun binData(entity: OrganizationTimeSheetEntity, position: Int) {
            try {
                if (searchMode) {
                    lnSearch.visibility = View.VISIBLE
                    lnRoot.visibility = View.GONE
                    // Hiển thị dữ liệu
                    displayDataSearch(entity)
                } else {
                    lnSearch.visibility = View.GONE
                    lnRoot.visibility = View.VISIBLE
                    // Hiển thị dữ liệu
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

        private fun displayData(entity: OrganizationTimeSheetEntity) {
            tvOrganizationName.text = entity.organizationUnitName

            if (entity.selected) {
                ivSelected.visibility = View.VISIBLE
                tvOrganizationName.setTextColor(ContextCompat.getColor(itemView.context, R.color.primaryTextBlue))
            } else {
                ivSelected.visibility = View.INVISIBLE
                tvOrganizationName.setTextColor(ContextCompat.getColor(itemView.context, R.color.primaryTextBlack))
            }

            // isParent is compared as Boolean true, Int 1 and Double 1.0 because equality between
            // different boxed types is false, so each form needs its own check; a unit with no
            // parentID also takes this branch.
            if (entity.isParent == true || entity.isParent == 1 || entity.isParent == 1.0 || entity.parentID == null) {
                // root
                if (isRoot(entity)) {
                    tvOrganizationName.typeface = Typeface.create(tvOrganizationName.typeface, Typeface.BOLD)
                    ivGoToChild.visibility = View.GONE

                    // Counts rows in listData sharing this entity's parentID, the entity included:
                    // with roots A and B both shown the count is 2 and the back arrow hides; with
                    // only A shown the count is 1 and it appears.
                    val listChild = ArrayList<OrganizationTimeSheetEntity>()
                    listData.forEach {
                        if (it.parentID == entity.parentID) {
                            listChild.add(it)
                        }
                    }

                    if (listChild.size > 1) {
                        ivBackToParent.visibility = View.GONE
                    } else {
                        ivBackToParent.visibility = View.VISIBLE
                    }

                } else if (haveParent(entity)) {
                    // The parent is among the shown rows, so this row sits under it and offers
                    // drilling down, in normal weight.
                    ivGoToChild.visibility = View.VISIBLE

                    val listChild = ArrayList<OrganizationTimeSheetEntity>()
                    listData.forEach {
                        if (it.parentID == entity.parentID) {
                            listChild.add(it)
                        }
                    }

                    if (listChild.size > 1) {
                        ivBackToParent.visibility = View.GONE
                    } else {
                        ivBackToParent.visibility = View.VISIBLE
                    }

                    tvOrganizationName.typeface = Typeface.create(tvOrganizationName.typeface, Typeface.NORMAL)

                } else {
                    // The parent exists in the full tree but not among the shown rows, so the row
                    // acts as a bold heading that can only go back.
                    tvOrganizationName.typeface = Typeface.create(tvOrganizationName.typeface, Typeface.BOLD)
                    ivGoToChild.visibility = View.GONE
                    ivBackToParent.visibility = View.VISIBLE
                }
            } else {
                // Units that are not flagged as parents and have a parentID are leaves and get
                // neither arrow.
                tvOrganizationName.typeface = Typeface.create(tvOrganizationName.typeface, Typeface.NORMAL)

                ivGoToChild.visibility = View.GONE
                ivBackToParent.visibility = View.GONE
            }
        }

        /**
         * The parent name is resolved from the full tree, so it shows even when the parent is not
         * among the search results.
         */
        private fun displayDataSearch(entity: OrganizationTimeSheetEntity) {
            tvOrganizationNameSearch.text = entity.organizationUnitName

            if (entity.selected) {
                ivSelectedSearch.visibility = View.VISIBLE
                tvOrganizationNameSearch.setTextColor(ContextCompat.getColor(itemView.context, R.color.primaryTextBlue))
                tvParentSearch.setTextColor(ContextCompat.getColor(itemView.context, R.color.primaryTextBlue))
            } else {
                ivSelectedSearch.visibility = View.INVISIBLE

                tvOrganizationNameSearch.setTextColor(ContextCompat.getColor(itemView.context, R.color.primaryTextBlack))
                tvParentSearch.setTextColor(ContextCompat.getColor(itemView.context, R.color.textGray))
            }

            val parent = getParent(entity)

            if (parent != null) {
                tvParentSearch.visibility = View.VISIBLE
                tvParentSearch.text = parent.organizationUnitName
            } else {
                tvParentSearch.visibility = View.GONE
            }
        }

        /**
         * Linear scan over the full tree returning the first unit whose ID equals entity.parentID,
         * or null when none matches.
         */
        private fun getParent(entity: OrganizationTimeSheetEntity): OrganizationTimeSheetEntity? {
            listAllOrganization.forEach {
                if (it.organizationUnitID == entity.parentID) {
                    return it
                }
            }
            return null
        }

        private fun haveChild(entity: OrganizationTimeSheetEntity): Boolean {
            listData.forEach {
                if (it.parentID == entity.organizationUnitID) {
                    return true
                }
            }

            return false
        }

        /**
         * Unlike isRoot, this searches only the shown rows, which is why a non-root unit can fail
         * it and reach the bold heading branch in displayData.
         */
        private fun haveParent(entity: OrganizationTimeSheetEntity): Boolean {
            listData.forEach {
                if (it.organizationUnitID == entity.parentID) {
                    return true
                }
            }
            return false
        }

        /**
         * Returns true only when parentID is null or no unit in the full tree has that ID.
         */
        private fun isRoot(entity: OrganizationTimeSheetEntity): Boolean {
            if (entity.parentID == null) {
                return true
            }

            // Nếu có cha trong cây tổ chức thì trả về false
            listAllOrganization.forEach {
                if (it.organizationUnitID == entity.parentID) {
                    return false
                }
            }
            return true
        }

    }

}
