package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogWorkingShift
import java.util.Date
import org.greenrobot.eventbus.EventBus

/**
 * Screen to add, edit or view a late-in/early-out application.
 */
class AddEditLateInEarlyOutFragment : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    /**
     * This callback runs after a successful add. When it is null, nothing extra happens.
     */
    private var consumer: (() -> Unit)? = null

    //param
    var mApprovalID: Int? = null
    var mApprovalName: String? = null

    var mLateInEarlyOut: LateInEarlyOut? = null
    /**
     * This holds comma-separated working-shift IDs and is handed to DialogWorkingShift as a
     * string. When it is null, the dialog receives null.
     */
    var mWorkingShiftID: StringBuilder? = null

    /**
     * Only null hides ivOption in view mode; both false and true show it.
     */
    var ofMe: Boolean? = false

    private var mTypeIntent: Int? = null
    private var state = EntityState.ADD
    /**
     * This is read from the cache once, when the fragment is constructed. Later changes to
     * AppPreferences.cacheUserCAndB are not seen here, although checkProcess reads the cache
     * directly.
     */
    private var userInfoCAndBResponse: UserInfoCAndBResponse? = AppPreferences.cacheUserCAndB

    /**
     * This switches the form to read-only. It disables every input and picker row, hides the
     * picker icons and the bottom buttons, and then shows the status badge for the current status.
     */
    private fun setUpViewWhenStateIsView() {
        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.late_in_early_out_title)
        requireView().findViewById<TextView>(R.id.tvDate).isEnabled = false
        requireView().findViewById<ConstraintLayout>(R.id.csDate).isEnabled = false
        requireView().findViewById<EditText>(R.id.edtLateStart).isEnabled = false
        requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).isEnabled = false
        requireView().findViewById<EditText>(R.id.edtLateInBreak).isEnabled = false
        requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvApplyFor).isEnabled = false
        requireView().findViewById<ConstraintLayout>(R.id.clApplyFor).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvApplyShift).isEnabled = false
        requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvApproval).isEnabled = false
        requireView().findViewById<ConstraintLayout>(R.id.clApproval).isEnabled = false
        requireView().findViewById<TextView>(R.id.tvRelater).isEnabled = false
        requireView().findViewById<ConstraintLayout>(R.id.clRelater).isEnabled = false
        requireView().findViewById<EditText>(R.id.edtReason).isEnabled = false
        requireView().findViewById<ImageView>(R.id.ivDate).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivApplyFor).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivApplyShift).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivApproval).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivRelater).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.ivOption).visibility = if (ofMe != null) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlStatus).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
        // rlSend is hidden by default. The NOT_SEND branch below is the only one that shows it
        // again, so the status handling must run after this line.
        requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
        checkDisplayAction()
        requireView().findViewById<ConstraintLayout>(R.id.clApplyShift)
            .background = resources.getDrawable(R.drawable.view_button_selector_grey)
        // A null or unknown status matches no branch, and the badge keeps whatever text and
        // colours the layout already has.
        when (ELeaveApplicationStatus.enumOf(mLateInEarlyOut?.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.waiting_approve)
                requireView().findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(mActivity.resources.getColor(R.color.color_text_blue))
                requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(mActivity.resources.getColor(R.color.color_blue_background))
                requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
            }
            ELeaveApplicationStatus.NOT_SEND -> {
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.not_send)
                requireView().findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(mActivity.resources.getColor(R.color.color_text_gray2))
                requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(mActivity.resources.getColor(R.color.color_gray_background))
                requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.VISIBLE
            }
            ELeaveApplicationStatus.APPROVED -> {
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.approved)
                requireView().findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(mActivity.resources.getColor(R.color.color_text_green))
                requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(mActivity.resources.getColor(R.color.color_green_background))
                requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
            }
            ELeaveApplicationStatus.REJECTED -> {
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.rejected)
                requireView().findViewById<TextView>(R.id.tvStatus)
                    .setTextColor(mActivity.resources.getColor(R.color.color_text_red))
                requireView().findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(mActivity.resources.getColor(R.color.color_red_background))
                requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
            }
            else -> {
            }
        }


        // The apply date row appears only in the two view states.
        if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
            requireView().findViewById<LinearLayout>(R.id.lnApplyDate).visibility = View.VISIBLE
            // An unsent application shows "-" because it has no apply date. A missing applyDate is
            // passed as an empty string.
            requireView().findViewById<TextViewWithTitle>(R.id.tvApplyDate).setContent(
                if (mLateInEarlyOut?.status == ELeaveApplicationStatus.NOT_SEND.code) "-"
                else DateTimeUtil.convertDateTime(mLateInEarlyOut?.applyDate ?: "", "dd/MM/yyyy")
            )
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnApplyDate).visibility = View.GONE
        }

    }

    private fun showListWorkShift(b: Int) {
        try {
            // When no cached user info exists, 0 is sent as the employee ID.
            val userID: Int = userInfoCAndBResponse?.userInfo?.employeeID ?: 0
            // A missing lateInEarlyOutID is sent as 0.
            getListWorkShift(
                userID,
                mLateInEarlyOut?.fromDate,
                mLateInEarlyOut?.toDate,
                2,
                mLateInEarlyOut?.lateInEarlyOutID ?: 0
            ) { listWorkingShiftEntity ->
                listWork.clear()
                if (listWorkingShiftEntity != null) {
                    listWork = listWorkingShiftEntity
                }

                // listWork goes through Gson to JSON and is parsed back as an ArrayList of
                // WorkingShiftEntity before it reaches the dialog. When that conversion returns
                // null, no dialog is shown and the selection callback never runs.
                var accompanied = MISACommon.convertJsonToList(
                    Gson().toJson(listWork),
                    object : TypeToken<ArrayList<WorkingShiftEntity>>() {}.type
                )
                if (accompanied != null) {
                    var dialog = DialogWorkingShift.newInstance(
                        b,
                        mWorkingShiftID?.toString(),
                        accompanied,
                        object : DialogWorkingShift.IWorkingShiftSelectCallback {
                            override fun onSelect(
                                id: Int?,
                                ListWork: java.util.ArrayList<WorkingShiftEntity>?
                            ) {
                                // The dialog reports which part was picked: 0 fills the late-start
                                // range, 1 fills the break range and 2 fills the early-out range.
                                // Any other id changes nothing.
                                when (id) {
                                    0 -> {
                                        //Add/Edit Start time
                                        var tvLateStartDate = requireView().findViewById<TextView>(
                                            R.id.tvLateStartDate
                                        )
                                        var tvLateStartTime = requireView().findViewById<TextView>(
                                            R.id.tvLateStartTime
                                        )

                                        var tvLateStartLeftLabel =
                                            requireView().findViewById<TextView>(
                                                R.id.tvLateStartLeftLabel
                                            )
                                        var tvLateStartRightLabel =
                                            requireView().findViewById<TextView>(
                                                R.id.tvLateStartRightLabel
                                            )

                                        // The range runs from the first selected shift's start to
                                        // the last selected shift's end, so the dialog must return
                                        // the shifts in time order. first() and last() throw on an
                                        // empty list.
                                        mLateInEarlyOut?.startTime = ListWork?.first()?.startTime
                                        mLateInEarlyOut?.endTime =
                                            ListWork?.last()?.endTime

                                        // This rebuilds the ID string from the stored
                                        // workingShiftIDs and then appends every selected shift's
                                        // ID, with commas only between items. For example, with no
                                        // stored IDs, shifts 3 and 5 give "3,5".
                                        mWorkingShiftID =
                                            StringBuilder(mLateInEarlyOut?.workingShiftIDs ?: "")
                                        if (ListWork != null) {
                                            for ((index, value) in ListWork.withIndex()) {
                                                mWorkingShiftID?.append(value.workingShiftID)
                                                if (index != ListWork.size - 1) {
                                                    mWorkingShiftID?.append(",")
                                                }
                                            }
                                            // With several shifts, the date text is built from the
                                            // start and end dates, and the side labels always
                                            // carry both dates.
                                            if (ListWork.size > 1) {
                                                tvLateStartDate.text =
                                                    MISACommon.dealWithSameValuesNew(
                                                        DateTimeUtil.convertDateString(
                                                            mLateInEarlyOut?.startTime!!,
                                                            "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                            "dd/MM/yyyy"
                                                        ),
                                                        DateTimeUtil.convertDateString(
                                                            mLateInEarlyOut?.endTime!!,
                                                            "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                            "dd/MM/yyyy"
                                                        )
                                                    )
                                                tvLateStartTime.text =
                                                    MISACommon.dealWithSameValues(
                                                        DateTimeUtil.convertDateString(
                                                            mLateInEarlyOut?.startTime!!,
                                                            "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                            "HH:mm"
                                                        ),
                                                        DateTimeUtil.convertDateString(
                                                            mLateInEarlyOut?.endTime!!,
                                                            "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                            "HH:mm"
                                                        )
                                                    )
                                                tvLateStartLeftLabel.text =
                                                    getString(R.string.start) + " " + DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.startTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy"
                                                    )

                                                tvLateStartRightLabel.text =
                                                    getString(R.string.end) + " " + DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.endTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy"
                                                    )

                                            } else {
                                                // With a single shift, only the start date is shown
                                                // as the date text.
                                                tvLateStartDate.text =
                                                    DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.startTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                        "dd/MM/yyyy"
                                                    )
                                                tvLateStartTime.text =
                                                    MISACommon.dealWithSameValues(
                                                        DateTimeUtil.convertDateString(
                                                            mLateInEarlyOut?.startTime!!,
                                                            "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                            "HH:mm"
                                                        ),
                                                        DateTimeUtil.convertDateString(
                                                            mLateInEarlyOut?.endTime!!,
                                                            "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                            "HH:mm"
                                                        )
                                                    )

                                                tvLateStartLeftLabel.text =
                                                    getString(R.string.start) + " " + DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.startTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy"
                                                    )
                                                tvLateStartRightLabel.text =
                                                    getString(R.string.end) + " " + DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.endTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy"
                                                    )

                                            }

                                            requireView().findViewById<EditText>(R.id.edtLateStart)
                                                .setText(mLateInEarlyOut?.workingShiftIDs)
                                            requireView().findViewById<EditText>(R.id.edtEarlyOutEnd)
                                                .setText(mLateInEarlyOut?.workingShiftIDs)
                                            // The comparison is made on the dd/MM/yyyy form, so
                                            // only the calendar day matters, not the time. When
                                            // the range crosses midnight, the Start/End labels
                                            // carry the two dates and the time text is shown
                                            // left-aligned.
                                            if (DateTimeUtil.convertDateString(
                                                    mLateInEarlyOut?.startTime!!,
                                                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                    "dd/MM/yyyy"
                                                ) !=
                                                DateTimeUtil.convertDateString(
                                                    mLateInEarlyOut?.endTime!!,
                                                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                    "dd/MM/yyyy"
                                                )
                                            ) {
                                                tvLateStartRightLabel.visibility = View.VISIBLE
                                                tvLateStartLeftLabel.visibility = View.VISIBLE
                                                tvLateStartTime.gravity = Gravity.LEFT
                                                // substring(0, 5) keeps exactly one "HH:mm" value,
                                                // which is the start time, because the end time
                                                // already appears in the right-hand label. An empty
                                                // text is left empty and is not cut.
                                                if (tvLateStartTime.text.isNotEmpty()) {
                                                    tvLateStartTime.text =
                                                        tvLateStartTime.text
                                                            .substring(0, 5)
                                                } else {
                                                    tvLateStartTime.text = ""
                                                }

                                            } else {
                                                tvLateStartRightLabel.visibility = View.GONE
                                                tvLateStartLeftLabel.visibility = View.GONE
                                                tvLateStartTime.gravity = Gravity.CENTER
                                            }

                                        } else {
                                            // When no list is returned, start and end are taken
                                            // from the first shift, the same as for a single
                                            // shift.
                                            mLateInEarlyOut?.startTime =
                                                ListWork?.first()?.startTime
                                            mLateInEarlyOut?.endTime =
                                                ListWork?.first()?.endTime

                                            tvLateStartDate.text =
                                                DateTimeUtil.convertDateString(
                                                    mLateInEarlyOut?.startTime!!,
                                                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                    "dd/MM/yyyy"
                                                )
                                            tvLateStartTime.text = MISACommon.dealWithSameValues(
                                                DateTimeUtil.convertDateString(
                                                    mLateInEarlyOut?.startTime!!,
                                                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                    "HH:mm"
                                                ),
                                                DateTimeUtil.convertDateString(
                                                    mLateInEarlyOut?.endTime!!,
                                                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                    "HH:mm"
                                                )
                                            )
                                            tvLateStartLeftLabel.visibility = View.GONE
                                            tvLateStartRightLabel.visibility = View.GONE
                                            // With no list, the side labels are hidden and the
                                            // time text is centred horizontally.
                                            tvLateStartTime.gravity = Gravity.CENTER_HORIZONTAL
                                            requireView().findViewById<EditText>(R.id.edtLateStart)
                                                .setText(mLateInEarlyOut?.workingShiftIDs)
                                            requireView().findViewById<EditText>(R.id.edtEarlyOutEnd)
                                                .setText(mLateInEarlyOut?.workingShiftIDs)


                                        }

                                        // Choosing a new late-start range wipes both the break
                                        // fields and breakStart/breakEnd. Otherwise a break picked
                                        // for the earlier shifts would still be saved with the new
                                        // ones.
                                        requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).setText("")
                                        requireView().findViewById<EditText>(R.id.edtLateInBreak).setText("")
                                        mLateInEarlyOut?.breakStart = null
                                        mLateInEarlyOut?.breakEnd = null
                                    }
                                    1 -> {
                                        //Add/Edit break time
                                        var tvBreakStartDate = requireView().findViewById<TextView>(
                                            R.id.tvBreakStartDate
                                        )
                                        var tvBreakStartTime = requireView().findViewById<TextView>(
                                            R.id.tvBreakStartTime
                                        )

                                        // This branch reads breakStart and breakEnd, so both must
                                        // already be set when id 1 is reported.
                                        tvBreakStartDate.text = MISACommon.dealWithSameValuesNew(
                                            DateTimeUtil.convertDateString(
                                                mLateInEarlyOut?.breakStart!!,
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                "dd/MM/yyyy"
                                            ),
                                            DateTimeUtil.convertDateString(
                                                mLateInEarlyOut?.breakEnd!!,
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                "dd/MM/yyyy"
                                            )
                                        )
                                        tvBreakStartTime.text = MISACommon.dealWithSameValues(
                                            DateTimeUtil.convertDateString(
                                                mLateInEarlyOut?.breakStart!!,
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                "HH:mm"
                                            ),
                                            DateTimeUtil.convertDateString(
                                                mLateInEarlyOut?.breakEnd!!,
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                "HH:mm"
                                            )
                                        )
                                        // This builds the IDs the same way as the late-start case.
                                        // With no stored IDs, shifts 3 and 5 give "3,5".
                                        mWorkingShiftID =
                                            StringBuilder(mLateInEarlyOut?.workingShiftIDs ?: "")
                                        if (ListWork != null) {
                                            for ((index, value) in ListWork.withIndex()) {
                                                mWorkingShiftID?.append(value.workingShiftID)
                                                if (index != ListWork.size - 1) {
                                                    mWorkingShiftID?.append(",")
                                                }
                                            }
                                            // edtEarlyOutBreak is filled only when more than one
                                            // shift was chosen, but edtLateInBreak is always
                                            // filled.
                                            if (ListWork.size > 1)
                                                requireView().findViewById<EditText>(R.id.edtEarlyOutBreak)
                                                    .setText(mLateInEarlyOut?.workingShiftIDs)
                                            requireView().findViewById<EditText>(R.id.edtLateInBreak)
                                                .setText(mLateInEarlyOut?.workingShiftIDs)
                                        } else {
                                            mLateInEarlyOut?.breakStart =
                                                ListWork?.first()?.startTime
                                            mLateInEarlyOut?.breakEnd =
                                                ListWork?.first()?.endTime

                                            requireView().findViewById<EditText>(R.id.edtEarlyOutBreak)
                                                .setText(mLateInEarlyOut?.workingShiftIDs)
                                            requireView().findViewById<EditText>(R.id.edtLateInBreak)
                                                .setText(mLateInEarlyOut?.workingShiftIDs)
                                        }

                                        //End
                                        var tvBreakEndDate = requireView().findViewById<TextView>(
                                            R.id.tvBreakEndDate
                                        )
                                        var tvBreakEndTime = requireView().findViewById<TextView>(
                                            R.id.tvBreakEndTime
                                        )
                                        // The break end is taken from the last selected shift, and
                                        // the end date and time below are drawn from this value.
                                        mLateInEarlyOut?.breakEnd =
                                            ListWork?.last()?.endTime

                                        tvBreakEndDate.text = MISACommon.dealWithSameValuesNew(
                                            DateTimeUtil.convertDateString(
                                                mLateInEarlyOut?.breakStart!!,
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                "dd/MM/yyyy"
                                            ),
                                            DateTimeUtil.convertDateString(
                                                mLateInEarlyOut?.breakEnd!!,
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                "dd/MM/yyyy"
                                            )
                                        )
                                        tvBreakEndTime.text = DateTimeUtil.convertDateString(
                                            mLateInEarlyOut?.breakEnd!!,
                                            "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                            "HH:mm"
                                        )
                                        // If the break crosses midnight, the separate end date and
                                        // end time are shown, and the start text is cut to its
                                        // first five characters ("HH:mm"). On the same day they
                                        // are hidden and the combined text stays centred.
                                        if (DateTimeUtil.convertDateString(
                                                mLateInEarlyOut?.breakStart!!,
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                "dd/MM/yyyy"
                                            ) !=
                                            DateTimeUtil.convertDateString(
                                                mLateInEarlyOut?.breakEnd!!,
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                "dd/MM/yyyy"
                                            )
                                        ) {
                                            tvBreakEndDate.visibility = View.VISIBLE
                                            tvBreakEndTime.visibility = View.VISIBLE
                                            tvBreakStartTime.gravity = Gravity.LEFT
                                            tvBreakStartTime.text = tvBreakStartTime.text.substring(
                                                0, 5
                                            )
                                        } else {
                                            tvBreakEndDate.visibility = View.GONE
                                            tvBreakEndTime.visibility = View.GONE
                                            tvBreakStartTime.gravity = Gravity.CENTER
                                        }

                                    }
                                    2 -> {
                                        //Add/Edit early-out time
                                        var tvEarlyOutDate = requireView().findViewById<TextView>(
                                            R.id.tvEarlyOutDate
                                        )
                                        var tvEarlyOutTime = requireView().findViewById<TextView>(
                                            R.id.tvEarlyOutTime
                                        )

                                        // Despite their names, these two variables hold the
                                        // early-out labels, tvEarlyOutLeftLabel and
                                        // tvEarlyOutRightLabel.
                                        var tvLateStartLeftLabel =
                                            requireView().findViewById<TextView>(
                                                R.id.tvEarlyOutLeftLabel
                                            )
                                        var tvLateStartRightLabel =
                                            requireView().findViewById<TextView>(
                                                R.id.tvEarlyOutRightLabel
                                            )

                                        // The early-out range also runs from the first shift's
                                        // start to the last shift's end, so the dialog's ordering
                                        // and non-empty rule apply here too.
                                        mLateInEarlyOut?.startTime = ListWork?.first()?.startTime
                                        mLateInEarlyOut?.endTime =
                                            ListWork?.last()?.endTime

                                        tvEarlyOutDate.text = MISACommon.dealWithSameValuesNew(
                                            DateTimeUtil.convertDateString(
                                                mLateInEarlyOut?.startTime!!,
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                "dd/MM/yyyy"
                                            ),
                                            DateTimeUtil.convertDateString(
                                                mLateInEarlyOut?.endTime!!,
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                "dd/MM/yyyy"
                                            )
                                        )
                                        tvEarlyOutTime.text = MISACommon.dealWithSameValues(
                                            DateTimeUtil.convertDateString(
                                                mLateInEarlyOut?.startTime!!,
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                "HH:mm"
                                            ),
                                            DateTimeUtil.convertDateString(
                                                mLateInEarlyOut?.endTime!!,
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                "HH:mm"
                                            )
                                        )
                                        tvLateStartLeftLabel.text = getString(
                                            R.string.start
                                        ) + " " + DateTimeUtil.convertDateString(
                                            mLateInEarlyOut?.startTime!!,
                                            "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy"
                                        )
                                        tvLateStartRightLabel.text = getString(
                                            R.string.end
                                        ) + " " + DateTimeUtil.convertDateString(
                                            mLateInEarlyOut?.endTime!!,
                                            "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy"
                                        )

                                        mWorkingShiftID =
                                            StringBuilder(mLateInEarlyOut?.workingShiftIDs ?: "")
                                        if (ListWork != null) {
                                            for ((index, value) in ListWork.withIndex()) {
                                                mWorkingShiftID?.append(value.workingShiftID)
                                                if (index != ListWork.size - 1) {
                                                    mWorkingShiftID?.append(",")
                                                }
                                            }
                                            // With several shifts, the date and time texts are
                                            // rewritten from the same startTime/endTime as above,
                                            // and the labels show both dates.
                                            if (ListWork.size > 1) {
                                                tvEarlyOutDate.text = MISACommon.dealWithSameValuesNew(
                                                    DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.startTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                        "dd/MM/yyyy"
                                                    ),
                                                    DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.endTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                        "dd/MM/yyyy"
                                                    )
                                                )
                                                tvEarlyOutTime.text = MISACommon.dealWithSameValues(
                                                    DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.startTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                        "HH:mm"
                                                    ),
                                                    DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.endTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                        "HH:mm"
                                                    )
                                                )
                                                tvLateStartLeftLabel.text =
                                                    getString(R.string.start) + " " + DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.startTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy"
                                                    )

                                                tvLateStartRightLabel.text =
                                                    getString(R.string.end) + " " + DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.endTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy"
                                                    )

                                            } else {
                                                tvEarlyOutDate.text =
                                                    DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.startTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                        "dd/MM/yyyy"
                                                    )
                                                tvEarlyOutTime.text =
                                                    MISACommon.dealWithSameValues(
                                                        DateTimeUtil.convertDateString(
                                                            mLateInEarlyOut?.startTime!!,
                                                            "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                            "HH:mm"
                                                        ),
                                                        DateTimeUtil.convertDateString(
                                                            mLateInEarlyOut?.endTime!!,
                                                            "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                            "HH:mm"
                                                        )
                                                    )
                                                tvLateStartLeftLabel.text =
                                                    getString(R.string.start) + " " + DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.startTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy"
                                                    )
                                                tvLateStartRightLabel.text =
                                                    getString(R.string.end) + " " + DateTimeUtil.convertDateString(
                                                        mLateInEarlyOut?.endTime!!,
                                                        "yyyy-MM-dd'T'HH:mm:ss.SSS", "dd/MM/yyyy"
                                                    )

                                            }

                                        } else {
                                            // When no list is returned, both ends of the early-out
                                            // range are taken from the first shift.
                                            mLateInEarlyOut?.startTime =
                                                ListWork?.first()?.startTime
                                            mLateInEarlyOut?.endTime =
                                                ListWork?.first()?.endTime

                                            tvEarlyOutDate.text = DateTimeUtil.convertDateString(
                                                mLateInEarlyOut?.startTime!!,
                                                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                "dd/MM/yyyy"
                                            )
                                            tvEarlyOutTime.text = MISACommon.dealWithSameValues(
                                                DateTimeUtil.convertDateString(
                                                    mLateInEarlyOut?.startTime!!,
                                                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                    "HH:mm"
                                                ),
                                                DateTimeUtil.convertDateString(
                                                    mLateInEarlyOut?.endTime!!,
                                                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                                    "HH:mm"
                                                )
                                            )
                                            // With no list, the early-out side labels are hidden
                                            // and the time text is centred horizontally.
                                            tvLateStartLeftLabel.visibility = View.GONE
                                            tvLateStartRightLabel.visibility = View.GONE
                                            tvEarlyOutTime.gravity = Gravity.CENTER_HORIZONTAL

                                        }
                                    }
                                }
                            }

                        })
                    // The dialog is shown only after the shift list has come back, because this
                    // call sits inside the getListWorkShift callback.
                    dialog.show(requireFragmentManager())

                }
            }
        } catch (ex: Exception) {
            // Any exception thrown while setting up the request or the dialog is passed to
            // MISACommon.handleException and is not rethrown.
            MISACommon.handleException(ex)
        }
    }

    /**
     * This holds the most recent shift list returned for this form. It is cleared and replaced
     * every time the shift dialog is requested.
     */
    var listWork = java.util.ArrayList<WorkingShiftEntity>()
    /**
     * validate thông tin người duyệt
     */
    private fun validateApprover() {
        try {
            var isExist = false
            val listApproval = mLateInEarlyOut?.employeeLateInEarlyOut ?: arrayListOf()

            // A match on either the saved approvalToID or the newly picked mApprovalID counts.
            // return@forEach only ends the current lambda call, so the loop keeps running. This is
            // harmless because isExist is never set back to false.
            listApproval.forEach {
                if (it.employeeID == mLateInEarlyOut?.approvalToID || it.employeeID == mApprovalID) {
                    isExist = true
                    return@forEach
                }
            }

            // the approver must not be one of the employees the application is for
            if (isExist) {
                // The approver is cleared both on the entity and in the fragment fields, so a
                // later save cannot pick up either copy.
                mLateInEarlyOut?.approvalName = null
                mLateInEarlyOut?.approvalToID = null
                mApprovalID = null
                mApprovalName = null
                requireView().findViewById<TextView>(R.id.tvApproval).text = ""
                // The buttons are re-evaluated right after the approver is blanked, so their state
                // follows the now-empty approver.
                validateButtonSendNewOvertime()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * ràng buộc button gửi đơn
     */
    fun validateButtonSendNewOvertime() {
        try {
            // Send, Save Draft and Save are always enabled or disabled together. Alpha 0.5 marks
            // them as disabled.
            if (canSendNewApplication()) {
                requireView().findViewById<TextView>(R.id.tvSendLateInEarlyOut).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSendLateInEarlyOut).alpha = 1f
                requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSaveDraft).alpha = 1f
                requireView().findViewById<TextView>(R.id.tvSave).alpha = 1f
                requireView().findViewById<TextView>(R.id.tvSave).isEnabled = true

            } else {
                requireView().findViewById<TextView>(R.id.tvSendLateInEarlyOut).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSendLateInEarlyOut).alpha = 0.5f
                requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSaveDraft).alpha = 0.5f
                requireView().findViewById<TextView>(R.id.tvSave).alpha = 0.5f
                requireView().findViewById<TextView>(R.id.tvSave).isEnabled = false
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * đổi màu hình gửi bình luận
     */
    private fun validateImageSend() {
        try {
            // Each call adds another watcher to etNote, so this should run only once for each
            // view.
            requireView().findViewById<EditText>(R.id.etNote).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Text that is only whitespace counts as empty and leaves the send icon grey.
                    if (s.toString().trim() == "") {
                        requireView().findViewById<ImageView>(R.id.icSendNote)
                            .setColorFilter(resources.getColor(R.color.color_send_gray))
                    } else {
                        requireView().findViewById<ImageView>(R.id.icSendNote)
                            .setColorFilter(resources.getColor(R.color.colorPrimaryBlue))
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    /**
     * cập nhật ui khi đã thêm đơn xin đi muộn/về sớm thành công
     */
    override fun addNewLateInEarlyOutSuccess() {
        try {
            // The chosen options are stored both through the presenter and in the local cache
            // before the screen is left.
            mPresenter.saveToUserOption(getMAddEditLateInEarlyOutParam())
            addLocalCacheCnBUserOption(getMAddEditLateInEarlyOutParam())
            // When mTypeIntent is 1, the screen is popped before the callback runs. In every other
            // case the callback runs first, then the screen is popped and the keyboard hidden.
            if (mTypeIntent != null && mTypeIntent == 1) {

                navigator.popFragment()
                consumer?.invoke()
            } else {
                consumer?.invoke()
                navigator.popFragment()
                MISACommon.hideKeyBoard(mActivity)
            }

            // This is posted after navigation so that other screens listening for
            // ReloadDataFormEvent refresh their data.
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * get trạng thái và người duyệt
     */
    fun checkProcess(consumer: () -> Unit) {
        // Inside this method, consumer means the parameter, not the field of the same name.
        var employeeId: Int? = null
        var formDataID: Int? = null
        val typeApplication = EnumTimeKeepingType.LATE_IN_EARLY_OUT

        // When MISACommon.isMisa() is true, no process is fetched and the callback runs at once,
        // leaving mProcess unchanged.
        if (!MISACommon.isMisa()) {
            // A new application uses the signed-in user's cached employee ID. An existing one uses
            // the employee stored on the application.
            employeeId =
                if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.employeeID else mLateInEarlyOut?.employeeID
            // An application that has not been saved yet has no form ID, so null is sent.
            formDataID = if (state == EntityState.ADD) null else mLateInEarlyOut?.lateInEarlyOutID
            // The callback runs only after mProcess has been set from the result.
            CnBCommon.getCnbProcess(employeeId, formDataID, typeApplication.type, typeApplication.subSystemCode) {
                mProcess = it
                consumer()
            }
        } else
            consumer()
    }

    /**
     * This uses the same "yyyy-MM-dd'T'HH:mm:ss.SSS" pattern that the shift times are parsed with
     * above. A null date is passed through to DateTimeUtil as it is.
     */
    fun convertDateToString(date: Date?): String? {
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    override fun deleteLateInEarlyOutFailed() {
        // Any delete failure shows the same generic ApplicationError message.
        showMessage("${getString(R.string.ApplicationError)}")
    }
}
