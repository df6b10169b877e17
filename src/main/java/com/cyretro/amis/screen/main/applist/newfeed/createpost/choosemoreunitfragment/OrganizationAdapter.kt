/*
 * Fills a RecyclerView from mData, the rows held by BaseListAdapter. Each row inflates both a tree
 * layout and a search layout, and searchMode picks which one shows. The full unit list is used to
 * find a unit's parent name and whether it has children. Either listSelected or the entity's own
 * selected flag decides the tick and the blue name. Taps are only reported to ItemListener, which
 * does the navigation and the selecting. Because searchMode is read only in onBindViewHolder, the
 * owner must rebind after changing it.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.data.entities.contact.OrganizationEntity

/**
 * Units of a picker that may choose several: one level of the tree (a head unit and its direct
 * children, with arrows to go up and down) or, in search mode, the matching units with their
 * parents. A unit is ticked when it is among the chosen ones (selected).
 */
class OrganizationAdapter(
    context: Context,
    val listener: ItemListener,
    private val listAllOrganization: ArrayList<OrganizationEntity>,
    private val listSelected: ArrayList<OrganizationEntity>
) : BaseListAdapter<OrganizationEntity, OrganizationAdapter.ViewHolder>(context) {

    /**
     * onClickItem and onLayoutSearchClickItem get the adapter position read at tap time;
     * onBackParent and onGoToChild get only the unit.
     */
    interface ItemListener {
        fun onBackParent(organization: OrganizationEntity)
        fun onClickItem(organization: OrganizationEntity, position: Int)
        fun onGoToChild(organization: OrganizationEntity)
        fun onLayoutSearchClickItem(organization: OrganizationEntity, position: Int)
    }

    private var searchMode = false

    /**
     * Only stores the flag and makes no notify call, so rows already on screen keep their old
     * layout until they are bound again.
     */
    fun setSearchMode(searchMode: Boolean) {
        this.searchMode = searchMode
    }

    override fun getFilter(): Filter? = null

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_organization, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mData[position]
        // Selection is matched by organizationUnitID, so a separate copy of the same unit in
        // listSelected still counts.
        val isSelected = entity.selected || listSelected.any { it.organizationUnitID == entity.organizationUnitID }
        val nameColor = ContextCompat.getColor(context, if (isSelected) R.color.primaryTextBlue else R.color.primaryTextBlack)
        holder.lnRoot.visibility = if (searchMode) View.GONE else View.VISIBLE
        holder.lnSearch.visibility = if (searchMode) View.VISIBLE else View.GONE
        if (searchMode) {
            holder.tvNameSearch.text = entity.organizationUnitName
            holder.tvNameSearch.setTextColor(nameColor)
            holder.ivSelectedSearch.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            // The parent is looked up in the whole list, not in mData, so a search hit still shows
            // its parent's name when that parent is not on screen; when no unit matches parentID,
            // the parent line is hidden.
            val parent = listAllOrganization.firstOrNull { it.organizationUnitID == entity.parentID }
            holder.tvParentSearch.visibility = if (parent != null) View.VISIBLE else View.GONE
            holder.tvParentSearch.text = parent?.organizationUnitName
            holder.lnSearch.setOnClickListener { listener.onLayoutSearchClickItem(entity, holder.adapterPosition) }
        } else {
            holder.tvName.text = entity.organizationUnitName
            holder.tvName.setTextColor(nameColor)
            holder.ivSelected.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            // The head of the level (its parent is not shown) is bold and leads back up; the
            // others lead down when they have children.
            val isHead = mData.none { it.organizationUnitID == entity.parentID }
            // For example, say mData holds unit A with parentID "root" and its children B and C
            // with parentID A's ID. For A, no row has the ID "root", so A is the head and is bold.
            // For B, row A matches, so B is normal.
            holder.tvName.typeface = Typeface.create(holder.tvName.typeface, if (isHead) Typeface.BOLD else Typeface.NORMAL)
            // The up arrow shows only for a head that has a parentID, so the tree's top unit (null
            // or empty parentID) gets none.
            holder.ivBackToParent.visibility = if (isHead && !entity.parentID.isNullOrEmpty()) View.VISIBLE else View.GONE
            // A row gets the down arrow only if some unit in the whole list names it as parent;
            // the head never gets one, even when it has children.
            holder.ivGoToChild.visibility =
                if (!isHead && listAllOrganization.any { it.parentID == entity.organizationUnitID }) View.VISIBLE else View.GONE
            holder.lnRoot.setOnClickListener { listener.onClickItem(entity, holder.adapterPosition) }
            holder.ivBackToParent.setOnClickListener { listener.onBackParent(entity) }
            holder.ivGoToChild.setOnClickListener { listener.onGoToChild(entity) }
        }
    }

    /**
     * Holds the tree views and the search views of item_organization; binding hides either lnRoot
     * or lnSearch so only one set shows.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lnRoot: LinearLayout = itemView.findViewById(R.id.lnRoot)
        val tvName: TextView = itemView.findViewById(R.id.tvOrganizationName)
        val ivSelected: View = itemView.findViewById(R.id.ivSelected)
        val ivBackToParent: View = itemView.findViewById(R.id.ivBackToParent)
        val ivGoToChild: View = itemView.findViewById(R.id.ivGoToChild)
        val lnSearch: LinearLayout = itemView.findViewById(R.id.lnSearch)
        val tvNameSearch: TextView = itemView.findViewById(R.id.tvOrganizationNameSearch)
        val tvParentSearch: TextView = itemView.findViewById(R.id.tvParentSearch)
        val ivSelectedSearch: View = itemView.findViewById(R.id.ivSelectedSearch)
    }
}
