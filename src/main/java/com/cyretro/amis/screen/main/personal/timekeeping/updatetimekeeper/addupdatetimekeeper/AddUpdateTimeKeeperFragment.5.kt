package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ECheckUpdateTimeKeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.text.SimpleDateFormat
import java.util.Calendar

class AddUpdateTimeKeeperFragment : BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {
    lateinit var updateTimekeeper: UpdateTimekeeper
    private var fromCameraActivity: Boolean = false
    var ofMe: Boolean? = false
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var onClickChooseImageComment = false
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var editNote: Note? = null
    private var listNoteFileInput: ArrayList<FileModel> = arrayListOf()
    private var state = EntityState.ADD

    private fun displayAction() {
        when (ELeaveApplicationStatus.enumOf(updateTimekeeper.status)) {
            ELeaveApplicationStatus.APPROVED -> {
                if (MISACommon.isMisa()) {
                    // In the MISA build only the assigned approver sees the option menu of an
                    // approved request.
                    requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        if (updateTimekeeper.approvalToID == AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID) VISIBLE else GONE
                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        if (ofMe == true) VISIBLE
                        else GONE
                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = VISIBLE
                }
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = GONE

                // The whole bottom bar is hidden only when all three actions are gone; this code
                // never makes it visible again.
                if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == GONE
                ) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                        GONE
                }
            }
            ELeaveApplicationStatus.REJECTED -> {
                if (MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        if (updateTimekeeper.approvalToID == AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID) VISIBLE else GONE
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = GONE
                } else {
                    // Outside the MISA build, a rejected request can still be approved, and only
                    // its owner sees the option menu.
                    requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                        if (ofMe == true) VISIBLE else GONE
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = VISIBLE
                }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = GONE

                if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == GONE
                ) {
                    requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility =
                        GONE
                }
            }
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility =
                    if (MISACommon.isMisa()) {
                        // In ADD, EDIT and VIEW_AND_DO_NOTHING states the option menu is hidden
                        // while the request waits for approval.
                        if (!listOf(EntityState.ADD, EntityState.EDIT, EntityState.VIEW_AND_DO_NOTHING).contains(state)
                        ) {
                            VISIBLE
                        } else {
                            GONE
                        }
                    } else {
                        // Outside the MISA build, the owner also gets the option menu, except
                        // while editing.
                        if (ofMe == true && state != EntityState.EDIT) {
                            VISIBLE
                        } else {
                            if (!listOf(EntityState.ADD, EntityState.EDIT, EntityState.VIEW_AND_DO_NOTHING).contains(state)
                            ) {
                                VISIBLE
                            } else {
                                GONE
                            }
                        }

                    }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = VISIBLE
                // Without an applied approval process, approve and transfer are both offered and
                // the next step is left to the approver.
                if (MISACommon.isMisa() || mProcess?.isApply != true) {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = VISIBLE
                } else {
                    // Last approval step (or no next step): approve instead of transfer
                    if ((updateTimekeeper.nextStep == 0 || updateTimekeeper.step == mProcess?.processApprovalStep?.size)) {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = if (ELeaveApplicationStatus.enumOf(updateTimekeeper.status) == ELeaveApplicationStatus.APPROVED) GONE else VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = GONE
                    }  else {
                        requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = if (ELeaveApplicationStatus.enumOf(updateTimekeeper.status) == ELeaveApplicationStatus.REJECTED) GONE else VISIBLE
                    }

                    if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == GONE
                        && requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == GONE && requireView().findViewById<LinearLayout>(
                            R.id.lnReject
                        ).visibility == GONE
                    ) {
                        requireView().findViewById<LinearLayout>(R.id.lnBottomFullAction).visibility = GONE
                    }
                }
            }
            else -> {}
        }
    }


    private fun displayNotes() {
        try {
            // Note rendering errors are reported through handleException rather than ending the
            // screen.
            noteFragment?.setFullNote_(updateTimekeeper.notes)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun focusNoteListener() {
        try {
            requireView().findViewById<TextView>(R.id.tvNote).setOnClickListener {
                requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = VISIBLE
                // The image strip is shown only when files are already attached to the draft.
                requireView().findViewById<ViewGroup>(R.id.rvImgNote).visibility =
                    if (listNoteFileInput.isEmpty()) GONE else VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = GONE
                MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                requireView().findViewById<EditText>(R.id.etNote).requestFocus()
            }
            // Keyboard events are ignored while the reason field has focus, so typing a reason
            // does not open or collapse the note input.
            KeyboardVisibilityEvent.setEventListener(mActivity) { isOpen ->
                if (requireView().findViewById<EditText>(R.id.etReasonTimekeeper) != null && !requireView().findViewById<EditText>(
                        R.id.etReasonTimekeeper
                    ).isFocused
                ) {
                    if (!isOpen) {
                        if (state == EntityState.ADD || state == EntityState.EDIT)
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                                VISIBLE
                        // Returning from the camera keeps the note panel open so the captured
                        // image stays with the draft.
                        if (!fromCameraActivity) {
                            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = GONE
                            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                                VISIBLE
                        }
                        // The draft note, its edit target and its attached files are discarded
                        // when the keyboard closes, unless the user is picking an image or coming
                        // back from the camera.
                        if (!onClickChooseImageComment && !fromCameraActivity) {
                            requireView().findViewById<EditText>(R.id.etNote).setText("")
                            editNote = null
                            listNoteFileInput.clear()
                            noteImageInputAdapter?.notifyDataSetChanged()
                        }
                    } else {
                        // Scrolls to the bottom so the note field is not hidden behind the
                        // keyboard.
                        requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).fullScroll(View.FOCUS_DOWN)
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        // The bottom Save buttons only exist for ADD and EDIT; they are hidden
                        // while typing and restored when the keyboard closes.
                        if (state == EntityState.ADD || state == EntityState.EDIT)
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                                GONE
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun getDateNow(): String {
        val c = Calendar.getInstance()
        // Calendar.set(year, month, day) only rewrites the date fields, so the hour, minute,
        // second and millisecond of "now" are kept in the result.
        c.set(c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH])
        // The 'Z' is quoted literal text, so it is appended as is; the time itself is formatted in
        // the device's default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        return sdf.format(c.time)
    }

    private fun getListWorkShift(dateNow: String, type: Int?) {
        try {
            // For a new timekeeping request, 0 is sent as the ID, so the lateinit updateTimekeeper
            // is not read in that case; any other type reads it and needs it to be set.
            mPresenter.getListWorkingShift(
                dateNow, type,
                if (type == ECheckUpdateTimeKeeper.ADD_NEW_TIME_KEEPER.code) 0 else updateTimekeeper.updateTimekeeperID
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

}
