/*
 * Rows come from BaseListAdapter's mData. Each bind attaches a click handler that flips isSelected
 * on that row's entity and updates listSelected by userID. The handler then rebinds only that row
 * and calls consumer. itemSelected builds a new list from the entries still flagged selected.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.selectcontactoftag.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.contact.EmployeeEntity

/**
 * The people of a tag with a check box each, to pick the ones to take off the tag. [listSelected]
 * keeps the picked people across pages and reloads (matched by userID); [consumer] runs after each
 * tap so the screen can show the count.
 */
class SelectContactOfTagAdapter(context: Context, val consumer: () -> Unit) :
    BaseListAdapter<EmployeeEntity, SelectContactOfTagAdapter.ViewHolder>(context) {

    /**
     * Holds the tapped entity objects themselves, at most one per userID. It is not cleared when
     * mData changes.
     */
    val listSelected = ArrayList<EmployeeEntity>()

    /** The picked people. */
    val itemSelected: ArrayList<EmployeeEntity>
        get() = ArrayList(listSelected.filter { it.isSelected })

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, viewGroup, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = mData[position]
            holder.binData(item, position)
            // A new listener on each bind, closing over this position's item.
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                // Flip first, then remove by userID and add back only if now selected. Two taps
                // leave the person out, with no duplicate.
                item.isSelected = !item.isSelected
                listSelected.removeAll { selected -> selected.userID == item.userID }
                if (item.isSelected) listSelected.add(item)
                // Only this row is redrawn, directly through binData, with no notify call.
                holder.binData(item, position)
                // Runs after listSelected is updated, so a count read here is already current.
                consumer.invoke()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    inner class ViewHolder(itemView: View) : BaseListViewHolder<EmployeeEntity>(itemView) {
        /**
         * Empty: binData looks up its views again on every bind.
         */
        override fun findViewByID(itemView: View) {
        }

        override fun binData(entity: EmployeeEntity, position: Int) {
            with(itemView) {
                findViewById<TextView>(R.id.tvName).text = entity.fullName?.trim()
                findViewById<TextView>(R.id.tvOrganization).text = entity.organizationUnitName
                findViewById<TextView>(R.id.tvJobPositionName).text = entity.jobPositionName
                // This screen hides the call icon and always shows the check box, ticked or empty
                // by isSelected.
                findViewById<View>(R.id.ivCall).visibility = View.GONE
                findViewById<ImageView>(R.id.ivSelected).apply {
                    visibility = View.VISIBLE
                    setImageResource(if (entity.isSelected) R.drawable.ic_checked else R.drawable.ic_uncheck)
                }
                // The avatar gets initials from fullName on the default colour first, then the
                // image named by avatarID.
                findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                    entity.fullName,
                    ContextCompat.getColor(context, R.color.default_color_avatar)
                ).setAvatarFromAvatarId(entity.avatarID)
            }
        }
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }
}
