package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState

/**
 * Screen for adding a timekeeping update and for showing an existing one read-only, with a status
 * banner.
 */
class AddUpdateTimeKeeperFragment : BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(), IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    /**
     * Must be assigned before setDataGetDetailSuccess runs. Reading it unassigned throws, and the
     * catch below would swallow that.
     */
    internal lateinit var updateTimekeeper: UpdateTimekeeper
    /**
     * Nullable. Only true counts as "mine", so null behaves like false.
     */
    internal var ofMe: Boolean? = false

    /**
     * Starts as ADD. While it stays ADD, the recommend-date row below is hidden.
     */
    private var state = EntityState.ADD

    /**
     * Turns the screen into a read-only detail view and styles the status banner. Every input is
     * disabled whatever the status; only banner colours and action visibility vary per status.
     */
    private fun setDataGetDetailSuccess() {
        try {
            // The recommend-date row is shown only for VIEW and VIEW_AND_DO_NOTHING.
            requireView().findViewById<LinearLayout>(R.id.lnRecommendDate).visibility =
                if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) View.VISIBLE else View.GONE
            // A null status still shows the date; only the NOT_SEND code shows "-". A null
            // applyDate is passed to the converter as an empty string.
            requireView().findViewById<TextView>(R.id.tvRecommendDate).text =
                if (updateTimekeeper.status == null || updateTimekeeper.status != ELeaveApplicationStatus.NOT_SEND.code) DateTimeUtil.convertDateTime(
                    updateTimekeeper.applyDate ?: "",
                    "dd/MM/yyyy"
                ) else "-"
            // Both the fields and their containers are disabled, so neither can be tapped to open
            // a picker.
            requireView().findViewById<TextView>(R.id.tvPersonAccept).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourEnd).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourStartBetween).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourEndBetween).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvHourStart).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvShiftType).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvDateNow).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clWorkShift).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clDateNow).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourStart).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clHourEnd).isEnabled = false

            // The clear buttons are disabled so stored hours cannot be wiped in the detail view.
            requireView().findViewById<ImageView>(R.id.imgClearHourEnd).isEnabled = false
            requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween).isEnabled = false
            requireView().findViewById<ImageView>(R.id.imgClearHourStart).isEnabled = false
            requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween).isEnabled = false



            requireView().findViewById<EditText>(R.id.etReasonTimekeeper).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clReasonGroup).isEnabled = false
            requireView().findViewById<ConstraintLayout>(R.id.clPersonAccept).isEnabled = false

            // The chooser arrows are hidden because nothing on this screen is editable any more.
            requireView().findViewById<ImageView>(R.id.ivTimeChooseOne).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivNext).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivTimeChooseThree).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivTimeChooseFour).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivChooseFive).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivChooseSix).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivTimeChooseSeven).visibility = View.GONE

            // Titles switch to the wording used when viewing an application.
            requireView().findViewById<TextView>(R.id.tvDateNowTitle).text =
                getString(R.string.time_update_view_explanation_date)
            requireView().findViewById<TextView>(R.id.tvWorkInShiftTitile).text =
                getString(R.string.time_update_view_work_shift)
            requireView().findViewById<TextView>(R.id.tvHourStartTitle).text =
                getString(R.string.time_update_view_check_in_start_time)
            requireView().findViewById<TextView>(R.id.tvPersonAcceptTitle).text =
                getString(R.string.time_update_view_approval)

            // These are defaults for all statuses. The branches below only override what differs,
            // so these lines must stay before the when.
            requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
            // Any status that matches none of the four branches is rendered exactly like
            // WAITING_APPROVE.
            when (ELeaveApplicationStatus.enumOf(updateTimekeeper.status)) {
                ELeaveApplicationStatus.WAITING_APPROVE -> {
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.waiting_approve)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_blue))
                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_blue_background
                            )
                        )
                    setDataView()
                }
                ELeaveApplicationStatus.NOT_SEND -> {
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.not_send)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_gray2))
                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_gray_background
                            )
                        )
                    // NOT_SEND is the only status that brings back the send actions hidden above.
                    requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility =
                        View.VISIBLE
                    setDataView()
                }
                ELeaveApplicationStatus.APPROVED -> {
                    // For APPROVED and REJECTED, the option menu is hidden when isMisa() is true.
                    // Otherwise it shows only when ofMe is true.
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                    if (ofMe == true) View.VISIBLE else View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.approved)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_green))
                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_green_background
                            )
                        )
                    setDataView()
                }
                ELeaveApplicationStatus.REJECTED -> {
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                            if (ofMe == true) View.VISIBLE else View.GONE
                    }

                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.rejected)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_red))
                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_red_background
                            )
                        )
                    setDataView()
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper).text =
                        getString(R.string.waiting_approve)
                    requireView().findViewById<TextView>(R.id.tvStatusUpdateTimeKeeper)
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.color_text_blue))
                    requireView().findViewById<RelativeLayout>(R.id.rlStatusUpdateTimekeeper)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                mActivity,
                                R.color.color_blue_background
                            )
                        )
                    setDataView()
                }
            }
            // Runs after every branch, so it sees the banner and visibility already set above.
            checkDisplayAction()
        }catch (e: java.lang.Exception)
        {
            // This also catches failures from requireView() when the view is detached and from an
            // unassigned updateTimekeeper. Changes made before the failure stay applied, so the
            // screen can be left half-updated.
            MISACommon.handleException(e)
        }

    }


}
