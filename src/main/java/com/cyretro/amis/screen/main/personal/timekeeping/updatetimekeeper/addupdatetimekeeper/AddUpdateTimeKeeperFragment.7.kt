package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopupUpdateTimeKeeper
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.BottomSheetChooseDate
import kotlin.jvm.internal.Ref

class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    private var listWork: ArrayList<WorkingShiftEntity>? = arrayListOf()
    private var editNote: Note? = null
    private var onClickChooseImageComment: Boolean = false
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var mStartTimeSelect: String? = null
    lateinit var updateTimekeeper: UpdateTimekeeper
    var ofMe: Boolean? = false
    private var state: Int = EntityState.ADD


    private fun onApproverClick(view: View) {
        chooseEmployee(getString(R.string.approver), singleChooseMode = true, type = EChooseEmployee.APPROVER)
    }

    private fun onPersonAcceptClick(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clPersonAccept).performClick()
    }

    private fun onBackClick(view: View) {
        MISACommon.disableView(view)
        navigator.popFragment()
        MISACommon.hideKeyBoard(mActivity)
    }

    private fun onWorkShiftClick(view: View) {
        MISACommon.disableView(view)
        showListWorkShift()
    }

    private fun onWorkShiftRowClick(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clWorkShift).performClick()
        MISACommon.disableView(view)
    }

    private fun onDateNowClick(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clDateNow).performClick()
        // The row's click runs before the row is disabled.
        MISACommon.disableView(requireView().findViewById<ConstraintLayout>(R.id.clDateNow))
    }

    private fun onSendClick(view: View) {
        MISACommon.disableView(view)
        when {
            null4Field() -> {
                showDialogNull4Field()
            }
            // The time-range check runs only when a new record can be sent under MISA; every other
            // case sends without checking the range.
            canSendNewUpdateTimeKeeper() && isMisa() -> {
                if (inStartTimeRange()|| inBreakTimeRange()) {
                    addEditUpdateTimekeeper(1, 1, 0)
                } else {
                    showToastRangeNotValid()
                }
            }
            else -> {
                addEditUpdateTimekeeper(1, 1, 0)
            }
        }
    }

    private fun onSaveDraftClick(view: View) {
        MISACommon.disableView(view)
        when {
            null4Field() -> {
                showDialogNull4Field()
            }
            canSendNewUpdateTimeKeeper() -> {
                if (isMisa()) {
                    if (inStartTimeRange() || inBreakTimeRange()) {
                        addEditUpdateTimekeeper(1, 4, 0)
                    } else {
                        showToastRangeNotValid()
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).isEnabled = true
                    addEditUpdateTimekeeper(1, 4, 0)
                }
            }
            else -> {
                // When a new record cannot be sent, the draft button is disabled instead of
                // saving.
                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).isEnabled = false
            }
        }
    }

    private fun onUpdateClick(view: View) {
        MISACommon.disableView(view)

        if (null4Field()) {
            showDialogNull4Field()
        } else {
            // Status 3 is resubmitted as waiting for approval; any other status is kept, and a
            // null status is sent as 0.
            addEditUpdateTimekeeper(
                EntityState.EDIT,
                if (updateTimekeeper.status == 3)
                    ELeaveApplicationStatus.WAITING_APPROVE.code
                else updateTimekeeper.status ?: 0, updateTimekeeper.updateTimekeeperID
            )
        }
    }

    private fun onOptionClick(view: View) {
        val entity = LeaveApplicationEntity(approvalToID = updateTimekeeper.approvalToID, status = updateTimekeeper.status)
        if (ofMe == true) {
            // Approved or rejected records under MISA get the leave-application popup instead of
            // this one.
            if ((entity.status == ELeaveApplicationStatus.APPROVED.code
                        || entity.status == ELeaveApplicationStatus.REJECTED.code) && MISACommon.isMisa()
            ) {
                showPopupLeaveApplicationOption(entity)
                return
            }
            val popup = ItemOptionPopupUpdateTimeKeeper(
                mActivity,
                UpdateTimeKeeperPopupListener(this)
            )
            // For example, an ID of 42 gives the suffix "UpdateTimekeeper/42".
            popup.suffix = String.format("%s/%s", "UpdateTimekeeper", updateTimekeeper.updateTimekeeperID)
            // isProcess may arrive as an Int, a Double or a Boolean
            popup.process =
                updateTimekeeper.isProcess == 1 || updateTimekeeper.isProcess == 1.0 || updateTimekeeper.isProcess == true
            popup.state = state
            popup.status = ELeaveApplicationStatus.enumOf(updateTimekeeper.status)
            popup.showAsDropDown(
                requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper),
                0,
                0,
                Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } else {
            showPopupLeaveApplicationOption(entity)
        }
    }

    private fun onSendNoteClick(view: View) {
        sendNote()
    }

    private fun onChooseImageCommentClick(view: View) {
        MISACommon.disableView(view)
        // The flag is set before the picker, camera or attachment chooser opens.
        onClickChooseImageComment = true
        noteFragment?.selectPictureComment()
    }

    private fun onCaptureCommentClick(view: View) {
        MISACommon.disableView(view)
        onClickChooseImageComment = true
        noteFragment?.onCaptureImage()
    }

    private fun onAttachmentCommentClick(view: View) {
        MISACommon.disableView(view)
        onClickChooseImageComment = true
        noteFragment?.chooseAttachment()
    }

    private fun onFakeNoteClick(view: View) {
        // Clearing editNote means the box opened here is not tied to a note chosen for editing.
        editNote = null
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        // While a new record is being added, the bottom buttons are hidden so the note box has the
        // space.
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        }
    }

    private fun onStartHourClick(view: View, mHour: Ref.ObjectRef<String?>) {
        // The start hour can only be picked when the shift requires a check-in time
        if (listOf(1, 1.0, true).contains(listWork?.get(0)?.checkStartTime)) {
            fragmentManager?.let {
                // get(0) needs at least one shift in a non-null listWork. The picker opens at the
                // hour already shown, unless the row shows the "-" placeholder. In that case it
                // opens at the first five characters of the shift start, e.g. "08:00:00" becomes
                // "08:00", which needs a startTime of at least five characters.
                BottomSheetChooseDate.newInstance(
                    if (requireView().findViewById<TextView>(R.id.tvHourStart).text.toString() != "-") requireView().findViewById<TextView>(
                        R.id.tvHourStart
                    ).text.toString() else listWork?.get(0)?.startTime?.substring(0, 5)
                ) { sHour, _ ->
                    mHour.element = sHour
                    requireView().findViewById<TextView>(R.id.tvHourStart).text = mHour.element
                    // The picked hour is kept even when it falls outside both ranges; the toast is
                    // only a warning.
                    mStartTimeSelect = mHour.element
                    if (isMisa() && !inStartTimeRange() && !inBreakTimeRange()) {
                        showToastRangeNotValid()
                    }
                }.show(it)
            }
        }
    }

    private fun onStartHourClearClick(view: View, mHour: Ref.ObjectRef<String?>) {
        if (listOf(1, 1.0, true).contains(listWork?.get(0)?.checkStartTime)) {
            mHour.element = null
            requireView().findViewById<TextView>(R.id.tvHourStart).text = "-"
            mStartTimeSelect = null
        }
    }

    private fun onStartHourRowClick(view: View) {
        requireView().findViewById<ConstraintLayout>(R.id.clHourStart).performClick()
    }


}
