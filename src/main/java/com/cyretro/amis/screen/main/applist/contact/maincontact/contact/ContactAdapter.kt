/*
 * Binds employee rows for a list page. onBindViewHolder hands each row to the inner ViewHolder,
 * which fills the texts and avatar and switches between the call and select controls from
 * isSelect. It then sets the row and call listeners that report to ItemListener.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.contact

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.contact.EmployeeEntity

/**
 * The people of a contact list (a tag's page): name, unit, job position and avatar; a row tap opens
 * the person, the phone button calls. [isSelect] shows the check box instead of the phone button.
 */
class ContactAdapter(context: Context, val isSelect: Boolean, val listener: ItemListener) :
    BaseListAdapter<EmployeeEntity, ContactAdapter.ViewHolder>(context) {

    /**
     * Row taps go to onClickItem and taps on the call button go to onCall, each with the bound
     * employee.
     */
    interface ItemListener {
        fun onClickItem(data: EmployeeEntity)
        fun onCall(data: EmployeeEntity)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, viewGroup, false))

    /**
     * Listeners are reset on every bind, so a recycled row always reports the employee now at its
     * position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = mData[position]
            holder.binData(item, position)
            holder.itemView.setOnClickListener {
                MISACommon.disableView(it)
                listener.onClickItem(item)
            }
            // The call listener is set even when isSelect hides the button.
            holder.itemView.findViewById<View>(R.id.ivCall).setOnClickListener {
                MISACommon.disableView(it)
                listener.onCall(item)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * An inner class, so binData can read the adapter's isSelect and context.
     */
    inner class ViewHolder(itemView: View) : BaseListViewHolder<EmployeeEntity>(itemView) {
        /**
         * Nothing to cache: binData looks each view up by id at bind time.
         */
        override fun findViewByID(itemView: View) {
        }

        override fun binData(entity: EmployeeEntity, position: Int) {
            with(itemView) {
                // The name is trimmed of surrounding whitespace.
                findViewById<TextView>(R.id.tvName).text = entity.fullName?.trim()
                findViewById<TextView>(R.id.tvOrganization).text = entity.organizationUnitName
                findViewById<TextView>(R.id.tvJobPositionName).text = entity.jobPositionName
                // An empty or null job position hides its line, so the row has no blank gap.
                findViewById<TextView>(R.id.tvJobPositionName).visibility =
                    if (MISACommon.isNullOrEmpty(entity.jobPositionName)) View.GONE else View.VISIBLE
                // The call button and the check mark are exclusive: exactly one is visible, chosen
                // by isSelect.
                findViewById<View>(R.id.ivCall).visibility = if (isSelect) View.GONE else View.VISIBLE
                findViewById<View>(R.id.ivSelected).visibility = if (isSelect) View.VISIBLE else View.GONE
                // The text avatar from the name and default colour comes first; the avatar id is
                // then applied on the same view.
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
