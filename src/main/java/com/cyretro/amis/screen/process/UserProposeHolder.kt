/*
 * Binds each ReplacerObject in a MultiType list to an item_user_propose row showing avatar, name,
 * job position, email and, optionally, employee code. The binder creates Holder views and hands
 * each item plus its isShowEmployeeCode flag to Holder.bindData, which fills the views by id.
 */
package com.cyretro.amis.screen.process

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.propose.ReplacerObject

class UserProposeHolder(
    var isShowEmployeeCode: Boolean = true
) :
    ItemViewBinder<ReplacerObject, UserProposeHolder.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: ReplacerObject) {
        try {
            holder.bindData(item, isShowEmployeeCode)
        } catch (e: Exception) {
            // Binding errors are reported instead of thrown, so one bad item cannot crash the
            // list.
            MISACommon.handleException(e)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.item_user_propose, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("StringFormatMatches")
        fun bindData(entity: ReplacerObject, isShowEmployeeCode: Boolean) {
            try {
                itemView.apply {
                    findViewById<AvatarView>(R.id.ivAvatar).setAvatarFromId(entity.userID, true)
                    findViewById<TextView>(R.id.tvName).text = entity.fullName
                    findViewById<TextView>(R.id.tvJobPositionName).text = entity.jobPositionName
                    findViewById<TextView>(R.id.tvEmCode).text = entity.email
                    if (isShowEmployeeCode) {
                        findViewById<TextView>(R.id.tvIDUser).text = entity.employeeCode
                        // Visibility is reset to VISIBLE each time because a recycled row may
                        // still be GONE from an earlier bind.
                        findViewById<TextView>(R.id.tvIDUser).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tvIDUser).visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
