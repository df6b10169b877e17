package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.updatetimekeeper.ReasonCategory
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import java.text.SimpleDateFormat

class AddUpdateTimeKeeperFragment :
        BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
        IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    private var mApprovalID: Int? = null
    private var mApprovalName: String? = null
    private var mEndBreakTimeSelect: String? = null
    private var mEndTimeSelect: String? = null
    private var mStartBreakTimeSelect: String? = null
    private var mStartTimeSelect: String? = null
    private var mWorkingShiftID: Int? = null
    private var mWorkingShiftName: String? = null
    private lateinit var updateTimekeeper: UpdateTimekeeper
    private var state: Int = EntityState.ADD
    private var reasonCategory: ReasonCategory? = null
    private var explanationDate: String? = null


    /**
     * Fills every view from updateTimekeeper. Any exception, such as a malformed time string, goes
     * to MISACommon.handleException and skips the remaining steps, including validateButtonSend.
     */
    private fun setDataView() {
        try {
            // The recommend-date row is visible only in the two VIEW states.
            requireView().findViewById<LinearLayout>(R.id.lnRecommendDate).isVisible =
                    state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING
            // The apply date is shown only once the record has left NOT_SEND status. Until then it
            // reads "-".
            requireView().findViewById<TextView>(R.id.tvRecommendDate).text =
                if (updateTimekeeper.status != ELeaveApplicationStatus.NOT_SEND.code) {
                    DateTimeUtil.convertDateTime(
                            updateTimekeeper.applyDate ?: "",
                            "dd/MM/yyyy"
                    )
                } else {
                    "-"
                }

            requireView().findViewById<AvatarView>(R.id.ivAvatarTimeKeeper)
                    .setAvatarCAndBFromId(updateTimekeeper.employeeID)
            requireView().findViewById<TextView>(R.id.tvUserNameUpdate).text = updateTimekeeper.employeeName
            requireView().findViewById<TextView>(R.id.tvDescUpdate).text = updateTimekeeper.organizationUnitName
            requireView().findViewById<TextView>(R.id.tvDateNow).text = DateTimeUtil.convertDateTime(
                    updateTimekeeper.explanationDate ?: "",
                    "dd/MM/yyyy"
            )
            requireView().findViewById<TextView>(R.id.tvPersonAccept).text = updateTimekeeper.approvalName
            requireView().findViewById<TextView>(R.id.tvShiftType).text = updateTimekeeper.workingShiftName
            requireView().findViewById<EditText>(R.id.etReasonTimekeeper).setText(updateTimekeeper.reason)


            if (!isMisa()) {
                requireView().findViewById<TextView>(R.id.tvHourStart).text =
                        updateTimekeeper.checkInStartTime?.let {
                    // Parses "HH:mm:ss" and shows "HH:mm", for example "08:05:30" becomes "08:05".
                    // A null time shows "-".
                    DateTimeUtil.convertDateToString(
                            SimpleDateFormat("HH:mm:ss").parse(it),
                            "HH:mm"
                    )
                } ?: "-"

                requireView().findViewById<ConstraintLayout>(R.id.clReasonGroup).isVisible = false
            } else {
                // When there is no check-in start time, the start view falls back to the break
                // check-in time, so it can show the same value as tvHourStartBetween.
                if (updateTimekeeper.checkInStartTime != null) {
                    requireView().findViewById<TextView>(R.id.tvHourStart).text =
                            updateTimekeeper.checkInStartTime?.let {
                        DateTimeUtil.convertDateToString(
                                SimpleDateFormat("HH:mm:ss").parse(it),
                                "HH:mm"
                        )
                    } ?: "-"
                } else {
                    requireView().findViewById<TextView>(R.id.tvHourStart).text =
                            updateTimekeeper.checkInBreakTime?.let {
                        DateTimeUtil.convertDateToString(
                                SimpleDateFormat("HH:mm:ss").parse(it),
                                "HH:mm"
                        )
                    } ?: "-"
                }

                requireView().findViewById<ConstraintLayout>(R.id.clReasonGroup).isVisible = true
                requireView().findViewById<TextView>(R.id.etReasonGroup).text = updateTimekeeper.reasonCategoryName
                // reasonCategory is replaced only when both id and name are present. Otherwise it
                // keeps its previous value.
                if (updateTimekeeper.reasonCategoryID != null && updateTimekeeper.reasonCategoryName != null) {
                    reasonCategory = ReasonCategory(
                            reasonCategoryID = updateTimekeeper.reasonCategoryID,
                            reasonCategoryName = updateTimekeeper.reasonCategoryName
                    )
                }
            }
            requireView().findViewById<TextView>(R.id.tvHourEndBetween).text =
                    updateTimekeeper.checkOutBreakTime?.let {
                DateTimeUtil.convertDateToString(
                        SimpleDateFormat("HH:mm:ss").parse(it),
                        "HH:mm"
                )
            } ?: "-"
            requireView().findViewById<TextView>(R.id.tvHourStartBetween).text =
                    updateTimekeeper.checkInBreakTime?.let {
                DateTimeUtil.convertDateToString(
                        SimpleDateFormat("HH:mm:ss").parse(it),
                        "HH:mm"
                )
            } ?: "-"
            requireView().findViewById<TextView>(R.id.tvHourEnd).text =
                    updateTimekeeper.checkOutEndTime?.let {
                DateTimeUtil.convertDateToString(
                        SimpleDateFormat("HH:mm:ss").parse(it),
                        "HH:mm"
                )
            } ?: "-"


            // The explanation date is kept as "yyyy-MM-dd", while tvDateNow shows the same date as
            // "dd/MM/yyyy".
            explanationDate = DateTimeUtil.convertDateTime(
                    updateTimekeeper.explanationDate ?: "",
                    "yyyy-MM-dd"
            )
            // Seeds the approval and shift selections from the loaded record.
            mApprovalName = updateTimekeeper.approvalName
            mApprovalID = updateTimekeeper.approvalToID
            mWorkingShiftID = updateTimekeeper.workingShiftID
            mWorkingShiftName = updateTimekeeper.workingShiftName
            // Reads tvHourStart and tvHourEnd after they are set, so it yields text like "08:00 -
            // 17:30".
            if (state == 1) {
                val builder = StringBuilder("")
                if (requireView().findViewById<TextView>(R.id.tvHourStart).text != null) {
                    builder.append("${requireView().findViewById<TextView>(R.id.tvHourStart).text}").append(" - ")
                }
                if (requireView().findViewById<TextView>(R.id.tvHourEnd).text != null) {
                    builder.append("${requireView().findViewById<TextView>(R.id.tvHourEnd).text}")
                }
                requireView().findViewById<TextView>(R.id.tvTimeWorkShift).text = builder
            }
            // These four fields are read back from the time views, so they must be set after those
            // views are filled. Each holds the displayed "HH:mm" value, or "-" when there is no
            // time.
            mStartBreakTimeSelect =
                    if (requireView().findViewById<TextView>(R.id.tvHourStartBetween).text.toString() != "-")
                        requireView().findViewById<TextView>(R.id.tvHourStartBetween).text.toString() else "-"
            mEndBreakTimeSelect =
                    if (requireView().findViewById<TextView>(R.id.tvHourEndBetween).text.toString() != "-")
                        requireView().findViewById<TextView>(R.id.tvHourEndBetween).text.toString() else "-"
            mStartTimeSelect =
                    if (requireView().findViewById<TextView>(R.id.tvHourStart).text.toString() != "-")
                        requireView().findViewById<TextView>(R.id.tvHourStart).text.toString() else "-"
            mEndTimeSelect =
                    if (requireView().findViewById<TextView>(R.id.tvHourEnd).text.toString() != "-")
                        requireView().findViewById<TextView>(R.id.tvHourEnd).text.toString() else "-"

            // In EDIT state the option icon is always hidden. Otherwise it goes through
            // checkVisibleIvOption only for the approver or the record's own employee, and is
            // hidden for anyone else.
            if (state != EntityState.EDIT) {
                if (updateTimekeeper.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    checkVisibleIvOption()
                } else {

                    if (updateTimekeeper.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).isVisible = false
                    } else {
                        checkVisibleIvOption()
                    }
                }
            } else {
                requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).isVisible = false
            }


            // Runs last, after all the selection fields hold the loaded values.
            validateButtonSend()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
