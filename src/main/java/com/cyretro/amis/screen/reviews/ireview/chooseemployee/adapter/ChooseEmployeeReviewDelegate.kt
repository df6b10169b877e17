/*
 * Binds employee entries into selectable list rows for a multitype adapter, showing avatar, name,
 * an email and a check icon. The check marks the row whose employeeID equals that of the shared
 * employee field. A tap only passes the item to consumer, so the caller must update employee and
 * rebind for the mark to move.
 */
package com.cyretro.amis.screen.reviews.ireview.chooseemployee.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toLinkAvatarReview
import kotlinx.android.synthetic.main.item_review_choose_employee.view.*

class ChooseEmployeeReviewDelegate(
    var employee: EmployeeReviewsEntity? = null,
    val consumer: (EmployeeReviewsEntity) -> Unit
) : ItemViewBinder<EmployeeReviewsEntity, ChooseEmployeeReviewDelegate.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view = inflater.inflate(R.layout.item_review_choose_employee, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, item: EmployeeReviewsEntity) {
        holder.run {
            itemView.run {
                ivAvatar.setAvatarFromUrl(item.employeeID?.toLinkAvatarReview())
                // The first non-null of the three emails wins; an empty officeEmail still beats a
                // set contactEmail, since ?: only skips null.
                tvJobPosition.text =
                    item.officeEmail ?: item.contactEmail ?: item.email
                tvEmployeeName.text = item.fullName
                // A null employee matches any item whose employeeID is null.
                ivCheck.setImageResource(if (employee?.employeeID == item.employeeID) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new)
                tvJobPosition.isVisible = !tvJobPosition.text.isNullOrEmpty()
                onClick {
                    consumer(item)
                }
            }
        }
    }
}
