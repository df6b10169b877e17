/*
 * Binds an employee header row showing name with code in brackets, job position and an avatar
 * loaded from the employee ID, inside a try so any failure is passed to
 * MISACommon.handleException.
 */
package com.cyretro.amis.screen.reviews.ireview.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import kotlinx.android.synthetic.main.item_employee_info.view.*

class EmployeeInfoBinder :
    ItemViewBinder<EmployeeReviewsEntity, EmployeeInfoBinder.ViewHolder>() {

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onBindViewHolder(holder: ViewHolder, item: EmployeeReviewsEntity) {
        try {
            val view = holder.itemView
            // With fullName "A" and employeeCode "E01", this shows "A (E01)".
            view.tvEmployeeName.text = "${item.fullName} (${item.employeeCode})"
            view.tvJobPosition.text = item.jobPositionName
            view.ivAvatar.setAvatarCAndBFromId(item.employeeID)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_employee_info, parent, false)
        return ViewHolder(view)
    }
}
