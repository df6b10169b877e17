/*
 * Fills the add/edit overtime screen from the wrapped screen's current overtime, state and layout
 * form when invoked. It shows the owner's avatar and name only for someone else's request and
 * always sets the signed-in user's avatar from cached preferences. It marks the reason as required
 * or optional and runs the screen's display helpers. It then switches the title, toolbar and
 * bottom bars by EntityState. Validation and the except-interior-time setup run last, so they see
 * the fully bound views.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences

/**
 * Holds no state of its own; every read and write goes through the AddEditOvertime it was built
 * with, so it can be invoked again to rebind.
 */
class InitOvertimeViewLambda(private val overtime: AddEditOvertime) : Function0<Unit> {
    override fun invoke() {
        // Only an explicit false shows the owner block; a null ofMe is treated like the user's own
        // request.
        if (overtime.ofMe == false) {
            overtime.requireView().findViewById<ConstraintLayout>(R.id.clAvatar).visibility =
                View.VISIBLE
            // The owner avatar is skipped when no context is available, but the name and unit
            // texts below are still set.
            overtime.context?.let {
                val color =
                    ContextCompat.getColor(it, R.color.default_color_avatar)
                overtime.requireView().findViewById<AvatarView>(R.id.ivAvatar)
                    .setTextAvatar(overtime.mOverTime?.employeeName, color)
                    .setAvatarCAndBFromId(overtime.mOverTime?.employeeID)
            }
            overtime.requireView().findViewById<TextView>(R.id.tvUserName)
                .text = overtime.mOverTime?.employeeName
            overtime.requireView().findViewById<TextView>(R.id.tvDesc).text =
                overtime.mOverTime?.organizationUnitName
        }
            // userID.toString() turns a missing ID into the text "null" rather than skipping the
            // call.
            overtime.requireView().findViewById<AvatarView>(R.id.av)
                .setTextAvatar(
                    AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                    ContextCompat.getColor(overtime.mActivity, R.color.default_color_avatar)
                )
                .setAvatarFromId(AppPreferences.cacheUserCAndB?.userInfo?.userID.toString())
        //reason title is marked as required unless the layout form says the reason is optional
        if (!overtime.listLayoutForm.isNullOrEmpty()) {
            // A form without a "Reason" field, or one whose isRequired is null, falls to the
            // optional title.
            val isRequired =
                overtime.listLayoutForm?.firstOrNull { it.fieldName == "Reason" }?.isRequired
            if (isRequired == true) {
                overtime.requireView().findViewById<TextView>(R.id.tvReasonTitle)
                    .text =
                    Html.fromHtml(overtime.getString(R.string.reason_ot))
            } else {
                overtime.requireView().findViewById<TextView>(R.id.tvReasonTitle)
                    .text = overtime.getString(R.string.reason_ot_)
            }
        } else {
            overtime.requireView().findViewById<TextView>(R.id.tvReasonTitle)
                .text = Html.fromHtml(overtime.getString(R.string.reason_ot))
        }

        // Time, break, approver, relater, type and employee sections are drawn before the
        // state-specific changes below, which can then override their views.
        overtime.displayTime()
        overtime.displayBreakTime()
        overtime.displayApprover()
        overtime.displayRelater()
        overtime.displayOtType()
        overtime.displayOTEmployee()
        // The break-hours row is shown only when MISACommon.isMisa() is true and the request
        // already has a break.
        if (MISACommon.isMisa() && overtime.mOverTime?.hasBreak == true) {
            overtime.requireView().findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility = View.VISIBLE
            overtime.requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText(overtime.mOverTime?.breakHour.toString())
        }
        //binding state view
        when (overtime.state) {
            // New requests hide the bottom action bar and show the three drop-down arrows for
            // picking values.
            EntityState.ADD -> {
                overtime.requireView().findViewById<TextView>(R.id.tvTitle).text =
                    overtime.getString(R.string.add_ot)
                overtime.requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                    View.GONE
                overtime.requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift)
                    .setBackgroundColor(ContextCompat.getColor(overtime.mActivity, R.color.background))
                overtime.requireView().findViewById<ImageView>(R.id.icDown1).visibility =
                    View.VISIBLE
                overtime.requireView().findViewById<ImageView>(R.id.icDown2).visibility =
                    View.VISIBLE
                overtime.requireView().findViewById<ImageView>(R.id.icDown3).visibility =
                    View.VISIBLE
            }

            // Editing swaps the option icon for a Save button and prefills total hours and reason
            // from the existing request.
            EntityState.EDIT -> {
                    overtime.requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                        View.GONE
                    overtime.requireView().findViewById<TextView>(R.id.tvSave).visibility =
                        View.VISIBLE
                    overtime.requireView().findViewById<TextView>(R.id.tvTitle).text =
                        overtime.getString(R.string.edit_ot)
                // The switch mirrors hasBreak; when breakHour is missing the break field ends up
                // showing "0.0".
                if (MISACommon.isMisa()) {
                    overtime.requireView().findViewById<SwitchCompat>(R.id.swExceptInteriorTime)
                        .isChecked = overtime.mOverTime?.hasBreak == true
                    if (overtime.mOverTime?.breakHour == null) {
                        overtime.requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText("0,0")
                        if (overtime.mOverTime?.breakHour == null) {
                            overtime.requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText("0.0")
                        } else {
                            overtime.requireView().findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText(overtime.mOverTime?.breakHour.toString())
                        }
                    }
                }
                    // A missing total shows the tv_distance placeholder; otherwise one decimal in
                    // the default locale, e.g. 2.46 becomes "2.5" (or "2,5" where a comma is the
                    // separator).
                    if (overtime.mOverTime?.totalHour == null) {
                        overtime.requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour).setContent(overtime.mActivity.getString(R.string.tv_distance)
                        )
                    }else{
                        overtime.requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour).setContent(String.format(
                            "%.1f",
                            overtime.mOverTime?.totalHour
                        )
                        )
                    }

                    overtime.requireView().findViewById<EditText>(R.id.etReason)
                        .setText(overtime.mOverTime?.reason ?: "")
                    overtime.requireView().findViewById<TextView>(R.id.tvSaveDraft).visibility =
                        View.VISIBLE
                    overtime.requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                        View.GONE
                    overtime.requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                        View.GONE
                    overtime.requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift)
                        .setBackgroundColor(ContextCompat.getColor(overtime.mActivity, R.color.white))
                    overtime.requireView().findViewById<ImageView>(R.id.icDown1).visibility =
                        View.VISIBLE
                    overtime.requireView().findViewById<ImageView>(R.id.icDown2).visibility =
                        View.VISIBLE
                    overtime.requireView().findViewById<ImageView>(R.id.icDown3).visibility =
                        View.VISIBLE
            }
            else -> {
                if (overtime.state == EntityState.VIEW_AND_DO_NOTHING) {
                    overtime.requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                        View.GONE
                }
                overtime.bindViewWhenStateIsView()

            }
        }

        // These run after the state binding so the send button and break-time text reflect the
        // final field values.
        overtime.validateButtonSendNewOvertime()
        overtime.validateTextChooseBreakTime()
        // The OT-in-working-shift block is hidden when isMisa() is true and shown otherwise.
        overtime.requireView().findViewById<LinearLayout>(R.id.lnOtInWorkingShift).visibility = if(MISACommon.isMisa()) View.GONE else View.VISIBLE
        overtime.setUpViewExceptInteriorTime()
    }

}
