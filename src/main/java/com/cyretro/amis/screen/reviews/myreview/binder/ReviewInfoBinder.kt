/*
 * Shows the manager and approver of an employee review, each with a name and a text avatar. Each
 * section is hidden when its id is null. Avatars use the default avatar color and are then given
 * colors derived from the id. Binding errors go to MISACommon.handleException.
 */
package com.cyretro.amis.screen.reviews.myreview.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import kotlinx.android.synthetic.main.item_review_review_info.view.*

class ReviewInfoBinder : ItemViewBinder<EmployeeReviewsEntity, ReviewInfoBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: EmployeeReviewsEntity) {
        try {
            holder.itemView.run {
                tvManager.text = item.reportToNames
                tvApprover.text = item.approveName

                context?.let {
                    // reportToIDs goes through toInt() before it is passed, while approveID at the
                    // next call is passed as it is.
                    avManager.setTextAvatar(item.reportToNames, ContextCompat.getColor(context, R.color.default_color_avatar))
                        .setAvatarCAndBFromId(item.reportToIDs?.toInt())

                    avApprover.setTextAvatar(item.approveName, ContextCompat.getColor(context, R.color.default_color_avatar))
                        .setAvatarCAndBFromId(item.approveID)
                }

                // Only the visibility depends on the ids. The name text and avatars are set even
                // when the section ends up hidden.
                lnApproval.visibility = if (item.approveID != null) View.VISIBLE else View.GONE
                lnManager.visibility = if (item.reportToIDs != null) View.VISIBLE else View.GONE
            }
        }catch (ex: Exception){
            MISACommon.handleException(ex)
        }
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_review_review_info, parent, false)
        return ViewHolder(itemView)
    }

    // Needs no fields, because this binder attaches no listeners that must be removed when the
    // holder is reused.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
