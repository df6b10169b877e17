/*
 * Shows a review's approver and manager, each as an avatar and name, in a multi-type list row.
 * Each person is handled on their own, so one can be shown while the other is blanked. Any
 * exception during binding is passed to the shared exception handler instead of being thrown.
 */
package com.cyretro.amis.screen.reviews.ireview.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.process.ReviewApprovalEntity

class ReviewApprovalBinder(val consumer: () -> Unit) : ItemViewBinder<ReviewApprovalEntity, ReviewApprovalBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_review_approval, parent, false)
        return ViewHolder(view)
    }

    /**
     * Both branches of each check set the views, because holders are reused and a row must not
     * keep the previous item's avatar or name.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: ReviewApprovalEntity) {
        try {
            with(holder.itemView) {
                // Each avatar and name is set only when both its ID and name are present.
                // Otherwise the avatar is hidden and the name is cleared.
                if (item.approvalID != null && item.approvalName != null) {
                    findViewById<AvatarView>(R.id.ivAvatarApproval).visibility = View.VISIBLE
                    findViewById<AvatarView>(R.id.ivAvatarApproval).setAvatarCAndBFromId(item.approvalID)
                    findViewById<TextView>(R.id.tvApprovalName).text = item.approvalName
                } else {
                    // INVISIBLE rather than GONE keeps the avatar's space, so the row layout stays
                    // the same size when a person is missing.
                    findViewById<AvatarView>(R.id.ivAvatarApproval).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvApprovalName).text = ""
                }
                if (item.managerID != null && item.managerName != null) {
                    findViewById<AvatarView>(R.id.ivAvatarManager).visibility = View.VISIBLE
                    // Unlike the approver's ID, the manager's ID is converted with toInt before it
                    // is passed to the avatar.
                    findViewById<AvatarView>(R.id.ivAvatarManager).setAvatarCAndBFromId(item.managerID?.toInt())
                    findViewById<TextView>(R.id.tvManagerName).text = item.managerName
                } else {
                    findViewById<AvatarView>(R.id.ivAvatarManager).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tvManagerName).text = ""
                }
            }
        } catch (e: Exception) {
            // A failure part way through leaves whatever views were already set for this row.
            MISACommon.handleException(e)
        }
    }

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
