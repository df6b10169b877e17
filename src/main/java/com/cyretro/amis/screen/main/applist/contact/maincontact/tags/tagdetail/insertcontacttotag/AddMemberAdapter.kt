/*
 * Lists employees as selectable rows showing name, department, avatar and a check mark. The
 * selected state is kept on each EmployeeEntity's isSelected flag, not in the adapter. A row tap
 * flips that flag and reports the position and entity to IItemCallback. The click handler does not
 * redraw the row, so the check icon changes only the next time the row is bound.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.insertcontacttotag

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.contact.EmployeeEntity

class AddMemberAdapter(context: Context, val callback: IItemCallback) :
    BaseListAdapter<EmployeeEntity, AddMemberAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_add_member, viewGroup, false)
        )
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Any exception while binding goes to MISACommon.handleException instead of propagating, so
     * one bad entity leaves its row partly filled rather than stopping the list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            holder.binData(mData[position], position)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Declared inner so it can reach the adapter's context and callback.
     */
    inner class ViewHolder(itemView: View) : BaseListViewHolder<EmployeeEntity>(itemView) {
        lateinit var ic: AvatarView
        lateinit var tvName: TextView
        lateinit var tvDepartment: TextView
        lateinit var ivChecked: AppCompatImageView

        init {
            // The entity is read from itemView.tag, which binData sets, so a tap always acts on
            // the entity last bound to this row.
            itemView.setOnClickListener {
                val entity = itemView.tag as EmployeeEntity
                entity.isSelected = !entity.isSelected
                callback.onItemClick(adapterPosition, entity)
            }
        }

        override fun findViewByID(itemView: View) {
            ic = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.ic)
            tvName = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.tvName)
            tvDepartment = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.tvDepartment)
            ivChecked = itemView.findViewById(vn.com.cyretro.ml.amis.R.id.ivChecked)
        }

        /**
         * The tag is set first so the click handler sees this entity. The name is trimmed for
         * display, but the avatar text uses the untrimmed fullName. The photo is then looked up by
         * userID, with the application's platform flag passed along.
         */
        override fun binData(entity: EmployeeEntity, position: Int) {
            itemView.tag = entity
            tvName.text = entity.fullName?.trim()
            tvDepartment.text = entity.organizationUnitName
            ic.setTextAvatar(
                entity.fullName,
                ContextCompat.getColor(context, R.color.default_color_avatar)
            ).setAvatarFromId(
                entity.userID,
                AMISApplication.mInstance.isContactConnectPlatform
            )
            ivChecked.setImageResource(
                if (entity.isSelected) R.drawable.ic_checked else R.drawable.ic_uncheck
            )
        }

    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

    /**
     * The callback runs after the toggle, so the entity carries the new state. For example,
     * tapping an unselected row sets isSelected to true and then calls onItemClick(pos, entity).
     */
    interface IItemCallback {
        fun onItemClick(pos: Int, entity: EmployeeEntity)
    }
}
