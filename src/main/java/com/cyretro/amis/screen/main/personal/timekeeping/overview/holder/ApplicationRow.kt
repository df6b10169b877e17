/*
 * Binds one application row of the shared item_leave_application layout from plain values rather
 * than a model type. isTypeOfMe decides which controls appear: the owner's own option button, or
 * the avatar and approver option for another employee's application. Dates are reformatted to
 * dd/MM/yyyy HH:mm. Each click passes the tapped view to MISACommon.disableView before calling the
 * matching lambda.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.holder

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.enums.ELeaveApplicationStatus

/**
 * Fills one application row of the approval lists (R.layout.item_leave_application): the sender
 * for another employee's application, else the owner's option; status, dates, reason, approver.
 */
internal fun bindApplicationRow(
    itemView: View,
    isTypeOfMe: Boolean,
    employeeID: Int?,
    employeeName: String?,
    organizationUnitName: String?,
    title: String?,
    fromDate: String?,
    toDate: String?,
    reason: String?,
    approvalName: String?,
    status: ELeaveApplicationStatus,
    onClick: () -> Unit,
    onOwnerOption: (View) -> Unit,
    onUserApproveOption: (View) -> Unit
) {
    with(itemView) {
        findViewById<View>(R.id.clAvatar).visibility = if (isTypeOfMe) View.GONE else View.VISIBLE
        findViewById<View>(R.id.ivOption).visibility = if (isTypeOfMe) View.GONE else View.VISIBLE
        // For the owner, the option is INVISIBLE once the application is approved, so it is hidden
        // but keeps its space. It is visible for any other status. For others' applications it is
        // GONE.
        findViewById<View>(R.id.ivOptionLeaveApplication).visibility =
            if (!isTypeOfMe) View.GONE
            else if (status == ELeaveApplicationStatus.APPROVED) View.INVISIBLE else View.VISIBLE
        // The avatar is filled even when clAvatar is hidden for the owner's own rows.
        findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(employeeName, ContextCompat.getColor(context, R.color.default_color_avatar)).setAvatarCAndBFromId(employeeID)
        findViewById<TextView>(R.id.tvUserName).text = employeeName
        findViewById<TextView>(R.id.tvDesc).text = organizationUnitName
        findViewById<TextView>(R.id.tvLeaveApplicationDesc).text = title
        // A null date gives an empty label rather than the text "null".
        findViewById<TextView>(R.id.tvFromDate).text =
            fromDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm") }.orEmpty()
        findViewById<TextView>(R.id.tvToDate).text =
            toDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm") }.orEmpty()
        findViewById<TextView>(R.id.tvReason).text = reason
        findViewById<TextView>(R.id.tvApproveBy).text = approvalName
        // status.title is a string resource id, resolved through the row's context.
        findViewById<TextView>(R.id.tvStatus).text = context.getString(status.title)
        setOnClickListener {
            MISACommon.disableView(it)
            onClick()
        }
        findViewById<View>(R.id.ivOptionLeaveApplication).setOnClickListener {
            MISACommon.disableView(it)
            onOwnerOption(it)
        }
        findViewById<View>(R.id.ivOption).setOnClickListener {
            MISACommon.disableView(it)
            onUserApproveOption(it)
        }
    }
}
