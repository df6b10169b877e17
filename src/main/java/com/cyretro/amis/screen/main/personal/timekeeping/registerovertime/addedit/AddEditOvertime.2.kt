package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {

    private var mOverTime: OverTime? = null
    /**
     * Three states are used. False means another employee's application, so their avatar, name and
     * unit are shown. Null hides the option menu. True shows neither.
     */
    private var ofMe: Boolean? = false
    private var state = 0

    /**
     * Fills the screen for a read-only binding. Every view!! throws if this runs while the
     * fragment has no view, so call it only between view creation and destruction.
     */
    private fun bindViewWhenStateIsView() {

        view!!.findViewById<ImageView>(R.id.icDown1).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icDown2).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icDown3).visibility = View.GONE
        if (ofMe == false) {
            view!!.findViewById<View>(R.id.lineBelowApplyDate).visibility = View.VISIBLE
            // The avatar is skipped when there is no context, but the name and unit below are
            // still set.
            context?.let { context ->
                val color = ContextCompat.getColor(
                    context, R.color.default_color_avatar
                )
                view!!.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                    getMOverTime()?.employeeName,
                    color
                ).setAvatarCAndBFromId(getMOverTime()?.employeeID)
            }
            view!!.findViewById<TextView>(R.id.tvUserName).text = mOverTime?.employeeName
            view!!.findViewById<TextView>(R.id.tvDesc).text =
                mOverTime?.organizationUnitName
        } else {
            view!!.findViewById<View>(R.id.lineBelowApplyDate).visibility = View.GONE
        }
        // A NOT_SEND application shows "-" because it has no apply date yet. Other statuses format
        // applyDate as dd/MM/yyyy HH:mm.
        view!!.findViewById<TextViewWithTitle>(R.id.tvApplyDate).setContent(
            if (mOverTime?.status == ELeaveApplicationStatus.NOT_SEND.code) "-" else DateTimeUtil.convertDateTime(
                mOverTime?.applyDate ?: "", "dd/MM/yyyy HH:mm"
            )
        )
        // The apply date row shows only in VIEW and VIEW_AND_DO_NOTHING.
        view!!.findViewById<TextViewWithTitle>(R.id.tvApplyDate).visibility =
            if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) View.VISIBLE else View.GONE
        // EDIT shows Save and always hides the option menu, whatever the other flags are.
        if (state == EntityState.EDIT) {
            view!!.findViewById<TextView>(R.id.tvSave).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
        } else {
            // The option menu follows three nested rules. A null ofMe always hides it. On the
            // isMisa() path, it shows only for an approved or rejected application whose
            // approvalToID equals the cached user's employeeID. Otherwise it is hidden for
            // VIEW_AND_DO_NOTHING, decided by isProcess for approved or rejected entries, and
            // shown for any other status.
            if (ofMe == null) {
                view!!.findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
            } else {
                if (MISACommon.isMisa()) {
                    if (mOverTime?.status == ELeaveApplicationStatus.APPROVED.code || mOverTime?.status == ELeaveApplicationStatus.REJECTED.code) {
                        //                    Người duyệt
                        if (mOverTime?.approvalToID == AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID) {
                            view!!.findViewById<ImageView>(R.id.ivOption).visibility =
                                View.VISIBLE
                        } else {
                            view!!.findViewById<ImageView>(R.id.ivOption).visibility =
                                View.GONE
                        }
                    } else {
                        view!!.findViewById<ImageView>(R.id.ivOption).visibility =
                            View.GONE
                    }
                } else {
                    if (state == EntityState.VIEW_AND_DO_NOTHING) {
                        view!!.findViewById<ImageView>(R.id.ivOption).visibility =
                            View.GONE
                    } else {
                        view!!.findViewById<ImageView>(R.id.ivOption).visibility =
                            if (mOverTime?.status == ELeaveApplicationStatus.APPROVED.code || mOverTime?.status == ELeaveApplicationStatus.REJECTED.code) {
                                if (MISACommon.isMisa()) {
                                    View.GONE
                                } else {
                                    if (mOverTime?.isProcess == true) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                                }
                            } else View.VISIBLE
                    }
                }
            }
        }
        view!!.findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.register_ot_application)
        if (MISACommon.isMisa()) {
            view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked =
                mOverTime?.hasBreak == true
            // A missing breakHour shows "0.0" so the field is never left blank. Break fields are
            // filled only on the isMisa() path.
            if (mOverTime?.breakHour == null) {
                view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText("0.0")
            } else {
                view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                    .setText(mOverTime?.breakHour.toString())
            }
        }
        // A missing totalHour shows the placeholder string. Otherwise it shows one decimal in the
        // default locale, for example 8 becomes "8.0".
        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour).setContent(
            if (mOverTime?.totalHour == null) {
                mActivity.getString(R.string.tv_distance)
            } else {
                String.format("%.1f", mOverTime?.totalHour)
            }

        )
        view!!.findViewById<EditText>(R.id.etReason).setText(mOverTime?.reason.toString())

        // The bottom buttons are swapped for the status banner in this binding.
        view!!.findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.rlStatus).visibility = View.VISIBLE
        // Only NOT_SEND shows the send row. An unrecognised status leaves the banner text, colours
        // and send row as they already were.
        when (ELeaveApplicationStatus.enumOf(mOverTime?.status)) {
            ELeaveApplicationStatus.NOT_SEND -> {
                view!!.findViewById<TextView>(R.id.tvStatus).text =
                    getString(R.string.not_send)
                view!!.findViewById<TextView>(R.id.tvStatus).setTextColor(
                    ContextCompat.getColor(
                        mActivity, R.color.color_text_gray2
                    )
                )
                view!!.findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.color_gray_background
                        )
                    )
                view!!.findViewById<LinearLayout>(R.id.rlSend).visibility = View.VISIBLE
            }
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                view!!.findViewById<TextView>(R.id.tvStatus).text =
                    getString(R.string.waiting_approve)
                view!!.findViewById<TextView>(R.id.tvStatus).setTextColor(
                    ContextCompat.getColor(
                        mActivity, R.color.color_text_blue
                    )
                )
                view!!.findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.color_blue_background
                        )
                    )
                view!!.findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
            }
            ELeaveApplicationStatus.REJECTED -> {
                view!!.findViewById<TextView>(R.id.tvStatus).text =
                    getString(R.string.rejected)
                view!!.findViewById<TextView>(R.id.tvStatus).setTextColor(
                    ContextCompat.getColor(
                        mActivity, R.color.color_text_red
                    )
                )
                view!!.findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.color_red_background
                        )
                    )
                view!!.findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
            }
            ELeaveApplicationStatus.APPROVED -> {
                view!!.findViewById<TextView>(R.id.tvStatus).text =
                    getString(R.string.approved)
                view!!.findViewById<TextView>(R.id.tvStatus).setTextColor(
                    ContextCompat.getColor(
                        mActivity, R.color.color_text_green
                    )
                )
                view!!.findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.color_green_background
                        )
                    )
                view!!.findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
            }
            else -> {}
        }
        view!!.findViewById<RelativeLayout>(R.id.rlWorkingShift)
            .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white))
        // Runs last, after every visibility above has been set.
        checkDisplayAction()
    }

}
