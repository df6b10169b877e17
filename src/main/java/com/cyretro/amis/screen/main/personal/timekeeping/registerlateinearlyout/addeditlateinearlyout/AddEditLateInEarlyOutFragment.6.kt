package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogConfirmSaveLateInEarlyOut
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog.DialogSelectionApplyDay
import java.util.ArrayList
import java.util.Calendar

class AddEditLateInEarlyOutFragment :
    BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    private var mLateInEarlyOut: LateInEarlyOut? = null
    private var state: Int = EntityState.ADD
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var onClickChooseImageComment: Boolean = false

    private var mDayID: StringBuilder? = null // id ngày được áp dụng
    private var mDayName: StringBuilder? = null // Tên ngày được áp dụng

    /**
     * All listeners are attached inside one try. An exception at any step leaves every later
     * control without a listener.
     */
    private fun initEvents() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).setOnClickListener {
                MISACommon.disableView(it)
                // Each of the three attachment icons sets this flag before handing off to the note
                // fragment. Nothing happens when noteFragment is null.
                onClickChooseImageComment = true
                noteFragment?.selectPictureComment()
            }
            requireView().findViewById<AppCompatImageView>(R.id.icCapture).setOnClickListener {
                MISACommon.disableView(it)
                onClickChooseImageComment = true
                noteFragment?.onCaptureImage()
            }
            requireView().findViewById<AppCompatImageView>(R.id.icAttact).setOnClickListener {
                MISACommon.disableView(it)
                onClickChooseImageComment = true
                noteFragment?.chooseAttachment()
            }
            requireView().findViewById<ConstraintLayout>(R.id.csDate).setOnClickListener {
                // Saved dates are used only when both fromDate and toDate are non-blank, else both
                // fall back to now. A date that fails to parse with the
                // "yyyy-MM-dd'T'HH:mm:ss.SSS" pattern also falls back to now. The callback type
                // follows the same both-present test.
                navigator.addFragment(
                    R.id.flRoot,
                    AbsentTimeFragment.newInstance(
                        if (!mLateInEarlyOut?.fromDate.isNullOrEmptyOrBlankValue() && !mLateInEarlyOut?.toDate.isNullOrEmptyOrBlankValue()) DateTimeUtil.convertStringToDate(
                            mLateInEarlyOut?.fromDate ?: "",
                            pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: Calendar.getInstance().time else Calendar.getInstance().time,
                        if (!mLateInEarlyOut?.fromDate.isNullOrEmptyOrBlankValue() && !mLateInEarlyOut?.toDate.isNullOrEmptyOrBlankValue()) DateTimeUtil.convertStringToDate(
                            mLateInEarlyOut?.toDate ?: "",
                            pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: Calendar.getInstance().time else Calendar.getInstance().apply {
                            // The default end is one minute after the start, so a new range is
                            // never zero-length: opened at 08:00, the picker shows 08:00 to 08:01.
                            this.add(
                                Calendar.MINUTE,
                                1
                            )
                        }.time,
                        false,
                        if (!mLateInEarlyOut?.fromDate.isNullOrEmptyOrBlankValue() && !mLateInEarlyOut?.toDate.isNullOrEmptyOrBlankValue()) this.DateRangeCallback() else this.DefaultDateRangeCallback()
                    )
                )
            }
            requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).setOnClickListener {
                MISACommon.disableView(it)
                showListWorkShift(state)
            }
            requireView().findViewById<TextView>(R.id.tvApplyShift).setOnClickListener {
                MISACommon.disableView(it)
                showListWorkShift(state)
            }
            focusNoteListener()
            requireView().findViewById<ConstraintLayout>(R.id.clApproval).setOnClickListener {
                chooseEmployee(
                    getString(R.string.approver),
                    true,
                    EChooseEmployee.APPROVER
                )
            }
            requireView().findViewById<TextView>(R.id.tvApproval).setOnClickListener {
                // The label forwards to its container, so both share one handler.
                requireView().findViewById<ConstraintLayout>(R.id.clApproval).performClick()
            }
            requireView().findViewById<ConstraintLayout>(R.id.clRelater).setOnClickListener {
                chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
            }
            requireView().findViewById<TextView>(R.id.tvRelater).setOnClickListener {
                chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
            }
            requireView().findViewById<ConstraintLayout>(R.id.csLateInEarlyOutEmployee).setOnClickListener {
                chooseEmployee(
                    getString(R.string.late_in_early_out_employee),
                    false,
                    EChooseEmployee.LATE_EARLY_EMPLOYEE,
                    true
                )
            }
            requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).setOnClickListener {
                chooseEmployee(
                    getString(R.string.late_in_early_out_employee),
                    false,
                    EChooseEmployee.LATE_EARLY_EMPLOYEE,
                    true
                )
            }
            requireView().findViewById<AppCompatImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
                //ẩn bàn phím
                MISACommon.hideKeyBoard(mActivity)
            }
            requireView().findViewById<TextView>(R.id.tvSendLateInEarlyOut).setOnClickListener {
                MISACommon.disableView(it)
                // Sending stops here without any dialog when a new application is not allowed.
                if (!canSendNewApplication())
                    return@setOnClickListener
                // A confirmation is asked first when checkSumTimeLateInEarlyOut reports true.
                // Otherwise the application is sent at once.
                if (checkSumTimeLateInEarlyOut()) {
                    val dialogConfirmSaveLateInEarlyOut =
                        DialogConfirmSaveLateInEarlyOut()
                    dialogConfirmSaveLateInEarlyOut.setOnClickAccept {
                        // Arguments follow the order seen in the tvSave call: entity state, status
                        // code, record id. Both send paths pass the same values, so the dialog
                        // only adds a confirmation step.
                        addNewUpdateTimeKeeper(1, 1, 0)
                    }
                    dialogConfirmSaveLateInEarlyOut.show(requireFragmentManager())
                } else {
                    addNewUpdateTimeKeeper(1, 1, 0)
                }
            }

            requireView().findViewById<ConstraintLayout>(R.id.clApplyFor).setOnClickListener {
                // Kotlin turns a null StringBuilder into the text "null", so before any day is
                // picked the dialog receives "null" as the current id.
                DialogSelectionApplyDay.newInstance(mDayID.toString()) { id, name ->
                    mDayID = StringBuilder(id)
                    mDayName = StringBuilder(name)
                    requireView().findViewById<TextView>(R.id.tvApplyFor).text = mDayName
                }.show(requireFragmentManager())
            }

            requireView().findViewById<TextView>(R.id.tvApplyFor).setOnClickListener {
                requireView().findViewById<ConstraintLayout>(R.id.clApplyFor).performClick()
            }
            requireView().findViewById<TextView>(R.id.tvSaveDraft).setOnClickListener {
                // When a new application cannot be sent, the draft button is disabled here instead
                // of saving.
                if (!canSendNewApplication()) {
                    requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = false
                } else {
                    requireView().findViewById<TextView>(R.id.tvSaveDraft).isEnabled = true
                    MISACommon.disableView(it)
                    if (checkSumTimeLateInEarlyOut()) {
                        val dialogConfirmSaveLateInEarlyOut =
                            DialogConfirmSaveLateInEarlyOut()
                        dialogConfirmSaveLateInEarlyOut.setOnClickAccept {
                            // Differs from the send button only in status code 4 instead of 1.
                            addNewUpdateTimeKeeper(1, 4 /*Lưu tạm*/, 0)
                        }
                        dialogConfirmSaveLateInEarlyOut.show(requireFragmentManager())
                    } else {
                        addNewUpdateTimeKeeper(1, 4, 0)
                    }
                }
            }

            validateImageSend()

            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                MISACommon.disableView(it)
                // A status of 3 is resent as WAITING_APPROVE, any other status is sent unchanged,
                // and a missing status is sent as 0.
                addNewUpdateTimeKeeper(
                    EntityState.EDIT,
                    (if (mLateInEarlyOut?.status == 3) {
                        ELeaveApplicationStatus.WAITING_APPROVE.code
                    } else mLateInEarlyOut?.status) ?: 0,
                    mLateInEarlyOut?.lateInEarlyOutID
                )
            }


            val listItem = ArrayList<Any?>()
            requireView().findViewById<LinearLayout>(R.id.lnReject).setOnClickListener {
                // Reject options appear only for an existing record with an approver whose status
                // is not APPROVED, REJECTED or REVOKED. Otherwise the tap does nothing.
                if (state != EntityState.ADD && !mLateInEarlyOut?.approverID.isNullOrEmptyOrBlankValue()
                    && mLateInEarlyOut?.status != ELeaveApplicationStatus.APPROVED.code && mLateInEarlyOut?.status != ELeaveApplicationStatus.REJECTED.code
                    && mLateInEarlyOut?.status != ELeaveApplicationStatus.REVOKED.code
                ) {
                    // The current user acting as approver gets the dialog in save mode with the
                    // record's status. Everyone else gets the non-save dialog.
                    if (checkAccountantApproval(
                            entityID = mLateInEarlyOut?.lateInEarlyOutID,
                            approverId = mLateInEarlyOut?.approverID
                        )
                    ) {
                        // nếu là người duyệt
                        val dialog = getDialogOptionInvalidShift(true, mLateInEarlyOut?.status)
                        dialog.setOnDismiss {
                            onDestroy()
                        }
                        // A failure to show the sheet is reported instead of ending the click
                        // handler with an exception.
                        try {
                            dialog.showDialogAtBottom(fragmentManager)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    } else {
                        val dialog = getDialogOptionInvalidShift(
                            saveMode = false,
                            listItem
                        )
                        dialog.setOnDismiss {
                            onDestroy()
                        }
                        try {
                            dialog.showDialogAtBottom(fragmentManager)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                        }
                    }
                }

            }

            requireView().findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener {
                MISACommon.disableView(it)

                // The screen is closed first and the record is handed to event-bus subscribers.
                // Action is APPROVE for a CANCEL status, REVOKE otherwise. Outside
                // DetailCnBActivity the tap only closes the screen.
                if (mActivity is DetailCnBActivity) {
                    onBackPress()
                    mEventBus?.post(
                        MySubEvent(
                            if (mLateInEarlyOut?.status == ELeaveApplicationStatus.CANCEL.code) EActionModeAllApplication.APPROVE else EActionModeAllApplication.REVOKE,
                            mLateInEarlyOut
                        )
                    )
                } else {
                    onBackPress()
                }

            }

            requireView().findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener {
                MISACommon.disableView(it)
                // Outside DetailCnBActivity this tap does nothing, not even close the screen.
                if (mActivity is DetailCnBActivity) {
                    onBackPress()
                    mEventBus?.post(
                        MySubEvent(
                            action = if (mLateInEarlyOut?.status == ELeaveApplicationStatus.CANCEL.code) {
                                EActionModeAllApplication.CANCEL
                            } else if (!mLateInEarlyOut?.approverID.equals(employee?.employeeID)) {
                                EActionModeAllApplication.REVOKE
                            } else {
                                EActionModeAllApplication.REMIND
                            },

                            lateInEarly = mLateInEarlyOut
                        )
                    )
                }
            }

            requireView().findViewById<ImageView>(R.id.ivOption).setOnClickListener {
                // The options menu is offered only for saved, non-draft records that have a
                // creator.
                if (state != EntityState.ADD && mLateInEarlyOut?.status != ELeaveApplicationStatus.DRAFT.code && !mLateInEarlyOut?.createBy.isNullOrEmptyOrBlankValue()) {
                    val dialog = getMoreOptionDialog(
                        (mLateInEarlyOut?.status == ELeaveApplicationStatus.REJECTED.code || mLateInEarlyOut?.status == ELeaveApplicationStatus.REVOKED.code) && mLateInEarlyOut?.createBy == employee?.employeeID,
                        (state != EntityState.ADD && !mLateInEarlyOut?.approverID.isNullOrEmptyOrBlankValue()
                                && mLateInEarlyOut?.status != ELeaveApplicationStatus.APPROVED.code && mLateInEarlyOut?.status != ELeaveApplicationStatus.REJECTED.code
                                && mLateInEarlyOut?.status != ELeaveApplicationStatus.REVOKED.code && mLateInEarlyOut?.status != ELeaveApplicationStatus.CANCEL.code),
                        (state != EntityState.ADD
                                && (mLateInEarlyOut?.status == ELeaveApplicationStatus.WAITING_APPROVE.code || mLateInEarlyOut?.status == ELeaveApplicationStatus.APPROVED.code)),
                        false,
                        false,
                        false,
                        null,
                        statusShift = mLateInEarlyOut?.status,
                        approvalID = mLateInEarlyOut?.approverID,
                        isCheckAccountantApproval = checkAccountantApproval(
                            entityID = mLateInEarlyOut?.lateInEarlyOutID,
                            approverId = mLateInEarlyOut?.approverID,
                        ),
                    )

                    dialog.show(parentFragmentManager)
                }
            }
            requireView().findViewById<ImageView>(R.id.icSendNote).setOnClickListener {
                MISACommon.disableView(it)
                showNote(false)
            }

            requireView().findViewById<TextView>(R.id.tvNote).setOnClickListener {
                MISACommon.disableView(it)
                showNote(false)
            }
            requireView().findViewById<EditText>(R.id.edtReason).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                // Each edit of the reason re-checks the send button. If that check throws, the
                // send icon is greyed so it does not look active.
                override fun afterTextChanged(s: Editable?) {
                    try {
                        validateButtonSendNewOvertime()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        requireView().findViewById<ImageView>(R.id.icSendNote).setColorFilter(
                            ContextCompat.getColor(
                                mActivity, R.color.color_send_gray
                            ),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }
            })
            requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
                MISACommon.disableView(it)
                onSendComment()
            }

            checkDataEnterEditText()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
