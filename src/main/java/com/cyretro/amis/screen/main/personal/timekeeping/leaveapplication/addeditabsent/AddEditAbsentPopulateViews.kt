/*
 * Fills the leave-application add/edit/view screen of an AddEditAbsentFragment from its current
 * state, the loaded attendance record and the cached user. Calling the instance as a function runs
 * one pass that sets the title and reason label, decides which buttons and the option icon are
 * visible, runs the fragment's display helpers, attaches a note fragment and styles the status
 * badge. The option icon's visibility is decided twice, and the second pass near the end is the
 * one that stays. The fragment's state, mAttendance, mProcess, listLayoutForm and ofMe must be set
 * before the call.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication

/**
 * Holds no state of its own and reaches the fragment's members through fragment.run, so each
 * invoke repopulates the same views again.
 */
class AddEditAbsentPopulateViews(private val fragment: AddEditAbsentFragment) : () -> Unit {

    private fun populateViews() = fragment.run {
        if (MISACommon.isMisa()) {
            requireView().findViewById<TextView>(R.id.tvReasonTitle).text =
                Html.fromHtml(getString(R.string.reason_attendance))
        } else {
            // True only when the form layout exists, has a "Reason" field and marks it required; a
            // null list or a missing field gives the plain absent_reason label.
            val checkRequired = listLayoutForm?.find { it.fieldName == "Reason" }?.isRequired == true
            requireView().findViewById<TextView>(R.id.tvReasonTitle).text =
                if (checkRequired) Html.fromHtml(getString(R.string.reason_attendance)) else getString(R.string.absent_reason)
        }
        // Kotlin's toString on a null userID yields the text "null", so the avatar receives that
        // string when the cached user or its ID is missing.
        requireView().findViewById<AvatarView>(R.id.av).setAvatarFromId(AppPreferences.cacheUserCAndB?.userInfo?.userID.toString())
        // ADD only sets the title here; EDIT and every other state also change buttons and
        // visibility.
        if (state == EntityState.ADD) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.add_leave_application)
        } else {
            if (state == EntityState.EDIT) {
                requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.edit_leave_application)
                // In EDIT the top save action replaces the bottom button row, and the reason box
                // is prefilled from the record.
                requireView().findViewById<TextView>(R.id.tvSave)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.rlBottomButton)?.visibility = View.GONE
                requireView().findViewById<EditText>(R.id.etReason).setText(mAttendance?.reason ?: "")
            } else {
                // Any state other than ADD or EDIT is a view of an existing application, so the
                // status badge is shown and the bottom buttons are hidden.
                requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.leaveApplication)
                if (state == EntityState.VIEW_AND_DO_NOTHING && !MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOption)?.visibility = View.GONE
                } else {
                    if (MISACommon.isMisa()) {
                        // A non-blank processInformation keeps the option icon visible while
                        // viewing, whatever the approval status.
                        if (state == EntityState.VIEW_AND_DO_NOTHING && !mAttendance?.processInformation.isNullOrEmptyOrBlankValue()) {
                            requireView().findViewById<ImageView>(R.id.ivOption)?.visibility = View.VISIBLE
                        } else {
                            val checkApproved = mAttendance?.status == ELeaveApplicationStatus.APPROVED.code
                            if (checkApproved) {
                                // An approved application keeps its option icon only for its
                                // applicant or its approver.
                                requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                                    if (mAttendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID || mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.VISIBLE else View.GONE
                            } else {
                                // Status is not APPROVED in this branch, so the icon is hidden
                                // exactly when the current employee is neither the applicant nor
                                // the approver.
                                requireView().findViewById<ImageView>(R.id.ivOption)?.visibility =
                                    if (mAttendance?.status == ELeaveApplicationStatus.APPROVED.code || (mAttendance?.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID && mAttendance?.approvalToID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID)) View.GONE else View.VISIBLE
                            }
                        }
                    } else {
                        // Hidden only for an approved record whose IsProcess is not true; a null
                        // IsProcess counts as not true.
                        requireView().findViewById<ImageView>(R.id.ivOption)?.visibility =
                            if (mAttendance?.status == ELeaveApplicationStatus.APPROVED.code && mAttendance?.IsProcess != true) View.GONE else View.VISIBLE
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.rlBottomButton)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rlStatus)?.visibility = View.VISIBLE
            }
        }
        // The remaining display helpers run after the title and visibility setup and before the
        // note fragment is built.
        mPresenter.getAttendanceType()
        displayTime()
        displayApprover()
        displayReplacer()
        displayRelater()
        bindAttendanceEmployeeAndValidateAttendanceInfo()
        requireView().findViewById<EditText>(R.id.etDayOff).setText(mAttendance?.leaveDay?.toString() ?: "")
        initListener()
        validateButtonSendNewAttendance()
        // Setting step to 1 applies only when the owner edits their own application and the
        // process has isApply set.
        if (state == EntityState.EDIT && mAttendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID && mProcess?.isApply == true) {
            mAttendance?.step = 1
        }

        // The note fragment takes the record's own state, defaulting to ADD, rather than the
        // screen state, together with handlers that keep a reference to this fragment.
        noteFragment =
            NoteFragmentForAllApplication.newInstance(this@run,
                NoteImagesAddedHandler(fragment = this@run),
                NoteApplyHandler(fragment = this@run),
                EmptyNoteListener,
                mAttendance?.state ?: EntityState.ADD,
                EnumTimeKeepingType.LEAVE_APPLICATION,
                ScrollNoteToBottom(fragment = this@run)
            )
        // Places the note fragment in the frameNote container; the property was assigned on the
        // line before.
        navigator.addFragment(R.id.frameNote, noteFragment!!, false)
        displayNotes()
        displayRequestDate()
        // Binding runs again after notes and request date are displayed, and day-off and reason
        // are rewritten, so these values reflect the record at the end of the pass in every state,
        // ADD included.
        bindAttendanceEmployeeAndValidateAttendanceInfo()
        requireView().findViewById<EditText>(R.id.etDayOff).setText(mAttendance?.leaveDay?.toString() ?: "")
        requireView().findViewById<EditText>(R.id.etReason).setText(mAttendance?.reason ?: "")
        // Colours the badge by status; only NOT_SEND shows the send row, and an unmatched status
        // leaves the badge and send row as they were.
        when (ELeaveApplicationStatus.enumOf(mAttendance?.status)) {
            ELeaveApplicationStatus.NOT_SEND -> {
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.not_send)
                requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_gray2))
                requireView().findViewById<RelativeLayout>(R.id.rlStatus).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_gray_background))
                requireView().findViewById<LinearLayout>(R.id.rlSend)?.visibility = View.VISIBLE
            }
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.waiting_approve)
                requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_blue))
                requireView().findViewById<RelativeLayout>(R.id.rlStatus).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_blue_background))
                requireView().findViewById<LinearLayout>(R.id.rlSend)?.visibility = View.GONE
            }
            ELeaveApplicationStatus.REJECTED -> {
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.rejected)
                requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_red))
                requireView().findViewById<RelativeLayout>(R.id.rlStatus).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_red_background))
                requireView().findViewById<LinearLayout>(R.id.rlSend)?.visibility = View.GONE
            }
            ELeaveApplicationStatus.APPROVED -> {
                requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.approved)
                requireView().findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_text_green))
                requireView().findViewById<RelativeLayout>(R.id.rlStatus).setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_green_background))
                requireView().findViewById<LinearLayout>(R.id.rlSend)?.visibility = View.GONE
            }
            else -> {
            }
        }
        // This second decision on the option icon comes after everything above, so it overrides
        // the visibility chosen in the state branches.
        if ((state == EntityState.VIEW_AND_DO_NOTHING) && !MISACommon.isMisa()) {
            requireView().findViewById<ImageView>(R.id.ivOption)?.visibility = View.GONE
        } else {
            // Reached when isMisa is true or the state is not VIEW_AND_DO_NOTHING; a non-blank
            // processInformation while viewing keeps the icon.
            if (state == EntityState.VIEW_AND_DO_NOTHING && !mAttendance?.processInformation.isNullOrEmptyOrBlankValue()) {
                requireView().findViewById<ImageView>(R.id.ivOption)?.visibility = View.VISIBLE
            } else {
                // In EDIT, or when ofMe is null, the icon is always hidden.
                if (state != EntityState.EDIT && ofMe != null) {
                    if (MISACommon.isMisa()) {
                        val checkApproved = mAttendance?.status == ELeaveApplicationStatus.APPROVED.code
                        if (checkApproved) {
                            requireView().findViewById<ImageView>(
                                R.id.ivOption
                            ).visibility =
                                if (mAttendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID || mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                                ) View.VISIBLE else View.GONE
                        } else {
                            // Besides the applicant/approver test, a record whose own state is ADD
                            // or EDIT hides the icon.
                            requireView().findViewById<ImageView>(
                                R.id.ivOption
                            )?.visibility =
                                if ((mAttendance?.state == EntityState.ADD || mAttendance?.state == EntityState.EDIT)
                                    || mAttendance?.status == ELeaveApplicationStatus.APPROVED.code || (mAttendance?.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID && mAttendance?.approvalToID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID)
                                ) View.GONE else View.VISIBLE
                        }
                    } else {
                        val checkApproved = mAttendance?.status == ELeaveApplicationStatus.APPROVED.code
                        // && binds before ||, so the icon hides when the record is approved with
                        // IsProcess not true, or its own state is ADD or EDIT; for example a
                        // rejected record in state VIEW stays visible.
                        requireView().findViewById<ImageView>(R.id.ivOption)?.visibility =
                            if (checkApproved && mAttendance?.IsProcess != true || (mAttendance?.state == EntityState.ADD || mAttendance?.state == EntityState.EDIT)) View.GONE else View.VISIBLE
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.ivOption)?.visibility = View.GONE
                }
            }
        }
        // Action buttons are worked out after the status and option icon are settled.
        checkDisplayAction()
        displayAction()
        // Sender details appear for the owner when ofMe is true or the applicant's employeeID
        // matches the cached user's, but never in ADD; a null ofMe counts as false.
        if ((ofMe == true || mAttendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) && state != EntityState.ADD) {
            displaySenderInfo()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clAvatar)?.visibility = View.GONE
        }
    }

    /**
     * Lets the caller run the whole pass as a plain function call.
     */
    override fun invoke() {
        populateViews()
    }
}
