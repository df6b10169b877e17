/*
 * Shows employees as contact rows with name, organization label, job position and avatar, and
 * switches each row between a call mode and a multi-select mode. onBindViewHolder fills a row
 * through the holder's binData, then setSelectedItem picks the call icon or the check icon from
 * the adapter-wide isSelectAble flag, and wires taps, long presses and call taps to the
 * ItemListener. In call mode, a long press marks its item and turns isSelectAble on for the whole
 * adapter. After that, taps flip each item's isSelected, which getItemSelected counts. The
 * organization label is built by searching listAllOrganization on every bind.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.contact

import android.content.Context
import android.graphics.drawable.BitmapDrawable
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
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue

/**
 * isSelectAble is a var because the adapter sets it to true itself on a long press. Rows that are
 * already on screen show the new mode only when they are bound again.
 */
class ContactAdapter2(
    val listAllOrganization: ArrayList<OrganizationEntity>,
    context: Context,
    var isSelectAble: Boolean,
    val listener: ItemListener
) : BaseListAdapter<EmployeeEntity, ContactAdapter2.ViewHolder>(context) {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Any exception while binding this row goes to MISACommon.handleException instead of
            // propagating out of the bind.
            val item = mData[position]
            with(holder.itemView) {
                holder.binData(item, position)
                holder.setSelectedItem(item, isSelectAble)
                // keep the loaded avatar bitmap on the entity when the url belongs to this user
                findViewById<AvatarView>(R.id.ivAvatar).loadImageDoneConsumer = { drawable, url ->
                    (drawable as BitmapDrawable?)?.bitmap.let { image ->
                        if (item.bitmap == null && url.contains(item.userID.toString())) {
                            // The bitmap is stored only once, and only when the loaded URL
                            // contains this item's userID. This keeps an image finished for a
                            // recycled row from landing on a different employee.
                            item.bitmap = image
                        }
                    }
                }
                // In select mode the flag flips and the icon is redrawn before the listener is
                // called, so onClickItem already sees the new isSelected value.
                setOnClickListener {
                    MISACommon.disableView(it)
                    if (isSelectAble) {
                        item.isSelected = !item.isSelected
                        holder.setSelectedItem(item, isSelectAble)
                    }
                    listener.onClickItem(item, it)
                }
                if (isSelectAble) {
                    setOnLongClickListener {
                        // Returning false leaves the long press unconsumed, so in select mode it
                        // adds nothing beyond the normal tap handling.
                        return@setOnLongClickListener false
                    }
                } else {
                    setOnLongClickListener {
                        MISACommon.disableView(it)
                        item.isSelected = true
                        // This switches the whole adapter into select mode, not just this row.
                        isSelectAble = true
                        holder.setSelectedItem(item, isSelectAble)
                        listener.onLongClickItem(item)
                        return@setOnLongClickListener true
                    }
                }
                findViewById<AppCompatImageView>(R.id.ivCall).setOnClickListener {
                    MISACommon.disableView(it)
                    listener.onCall(item)
                }
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, viewGroup, false))

    inner class ViewHolder(itemView: View) :
        BaseListViewHolder<EmployeeEntity>(itemView) {
        // With isSelectAble false, ivCall is shown and ivSelected is gone. Otherwise ivCall is
        // gone and ivSelected shows ic_checked or ic_uncheck according to item.isSelected.
        fun setSelectedItem(item: EmployeeEntity, isSelectAble: Boolean) {
            try {
                if (!isSelectAble) {
                    itemView.findViewById<AppCompatImageView>(R.id.ivCall).visibility =
                        View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.ivSelected).visibility =
                        View.GONE
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.ivCall).visibility = View.GONE
                    itemView.findViewById<AppCompatImageView>(R.id.ivSelected).visibility =
                        View.VISIBLE
                    if (item.isSelected)
                        itemView.findViewById<AppCompatImageView>(R.id.ivSelected)
                            .setImageResource(R.drawable.ic_checked)
                    else
                        itemView.findViewById<AppCompatImageView>(R.id.ivSelected)
                            .setImageResource(R.drawable.ic_uncheck)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun binData(entity: EmployeeEntity, position: Int) {
            try {
                with(itemView) {
                    findViewById<TextView>(R.id.tvName).text = entity.fullName?.trim()
                    // When no organization has this unit's ID, the parent is blank and only the
                    // unit name is shown.
                    val organizationParent =
                        listAllOrganization.firstOrNull { it.organizationUnitID == entity.organizationUnitID?.toString() }
                            ?.getParent()?.organizationUnitName ?: ""
                    // A blank parent shows only the unit name, and so does a parent whose name
                    // equals the unit name. Otherwise both are joined, e.g. parent "Sales" and
                    // unit "Team 1" give "Sales - Team 1".
                    if (organizationParent.isNullOrEmptyOrBlankValue()) findViewById<TextView>(R.id.tvOrganization).text =
                        entity.organizationUnitName
                    else {
                        if (entity.organizationUnitName == organizationParent)
                            findViewById<TextView>(R.id.tvOrganization).text =
                                entity.organizationUnitName
                        else findViewById<TextView>(R.id.tvOrganization).text =
                            String.format("%s - %s", organizationParent, entity.organizationUnitName)
                    }

                    // The avatar is set up in order: text from fullName on the default avatar
                    // color, then the avatar ID, then the URL when the entity has one.
                    findViewById<AvatarView>(R.id.ivAvatar).apply {
                        setTextAvatar(
                            entity.fullName,
                            ContextCompat.getColor(itemView.context, R.color.default_color_avatar)
                        ).setAvatarFromAvatarId(entity.avatarID)
                        entity.avatarUrl?.let {
                            setAvatarFromUrl(it)
                        }
                    }

                    // Both the row root and the call icon carry the entity as their tag.
                    findViewById<LinearLayout>(R.id.lnRoot).tag = entity
                    findViewById<AppCompatImageView>(R.id.ivCall).tag = entity

                    findViewById<TextView>(R.id.tvJobPositionName).text = entity.jobPositionName
                    // A blank job position is set to GONE, so the row takes no space for it.
                    if (entity.jobPositionName.isNullOrEmptyOrBlankValue()) {
                        findViewById<TextView>(R.id.tvJobPositionName).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvJobPositionName).visibility = View.VISIBLE
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

        override fun findViewByID(itemView: View) {

        }

        // The root is the first organization whose parentID is null, empty or the zero GUID
        // string. Among the root's direct children, the first one whose MISACode is a prefix of
        // this unit's MISACode is returned. For example, children with codes "01.02" and "01.03"
        // and a unit coded "01.02.05" give the "01.02" child. A child with a null MISACode matches
        // any unit, since every string starts with "".
        private fun OrganizationEntity.getParent(): OrganizationEntity? {
            return listAllOrganization.first {
                it.parentID.isNullOrEmpty() || it.parentID == "00000000-0000-0000-0000-000000000000"
            }.let {
                listAllOrganization.filter { item -> item.parentID == it.organizationUnitID }
                    .firstOrNull { item ->
                        this.MISACode?.startsWith(item.MISACode ?: "") == true
                    }
            }
        }

    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * onLongClickItem has an empty default body, so implementers only need onCall and onClickItem.
     */
    interface ItemListener {
        fun onCall(entity: EmployeeEntity)
        fun onClickItem(entity: EmployeeEntity, itemView: View)
        fun onLongClickItem(entity: EmployeeEntity) {
        }
    }

    /**
     * Counts selected items across all of mData, not only the rows on screen.
     */
    fun getItemSelected(): Int {
        return mData.count { it.isSelected }
    }
}
