package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.ForwardLateInEarlyOutDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog.RejectLateInEarlyOut

class AddEditLateInEarlyOutFragment : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    private var editNote: Note? = null

    private var isAllowRequestForOtherLateInEarlyOut: Boolean = false

    var mLateInEarlyOut: LateInEarlyOut? = null

    private var mProcess: ApplicationProcessApproval? = null

    private var noteImageInputAdapter: NoteInputImageAdapter? = null

    private var listNoteFileInput: ArrayList<FileModel> = ArrayList()

    var ofMe: Boolean? = false

    /**
     * A new screen starts in ADD state, and onEditNoteClicked relies on this to hide the bottom
     * buttons.
     */
    private var state = EntityState.ADD

    /**
     * Khởi tạo danh sách ảnh đính kèm ý kiến
     */
    private fun initRvNoteImage() {
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteFileInput)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).adapter = noteImageInputAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Handle xự kiể từ chối đơn
     */
    private fun onRejectClicked(listItem: ArrayList<in LateInEarlyOut>, view: View) {
        mLateInEarlyOut?.let { listItem.add(it) }
        RejectLateInEarlyOut(mLateInEarlyOut?.lateInEarlyOutID.toString()) {
            navigator.popFragment()
        }.show(mActivity.supportFragmentManager)
    }

    /**
     * Hadnle xự kiện duyệt đơn
     */
    private fun onApproveClicked(view: View) {
        // When a process applies and nextStep is -1, the user only sees the process_changed notice
        // and nothing is approved.
        if(!MISACommon.isMisa() && mLateInEarlyOut?.isProcess == true &&  mLateInEarlyOut?.nextStep == -1){
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.process_changed)
            ).show(childFragmentManager)
        } else if (MISACommon.isMisa()) {
            mPresenter.approve(mLateInEarlyOut?.lateInEarlyOutID.toString()) { navigator.popFragment() }
        } else {
            // Outside MISA, approval goes through an overdue check first. A null result shows an
            // error toast, isAllValid approves, and isAllExpired shows the overdue notice. A
            // result with neither flag set does nothing.
            mPresenter.checkOverDue(mLateInEarlyOut?.lateInEarlyOutID.toString()) {value ->
                if (value != null) {
                    if (value.isAllValid == true) {
                        mPresenter.approve(mLateInEarlyOut?.lateInEarlyOutID.toString()) { navigator.popFragment() }
                    } else if (value.isAllExpired == true) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.application_approve_overdue)
                        ).show(childFragmentManager)
                    }
                } else {
                    MISACommon.showToastError(requireContext(), getString(R.string.ApplicationError))
                }
            }
        }

    }

    /**
     * Hadnle xự kiện chuyển tiếp đơn
     */
    private fun onForwardClicked(view: View) {
        // isProcess is matched against 1, 1.0 and true because it may hold an Int, a Double or a
        // Boolean, and contains compares by equals, so each type needs its own entry. The process
        // path applies only outside MISA and when the process has isApply set.
        if (!MISACommon.isMisa() && mProcess?.isApply == true && (arrayListOf(1,1.0, true).contains(mLateInEarlyOut?.isProcess))){
            if (mLateInEarlyOut?.nextStep == -1){
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.process_changed)
                ).show(childFragmentManager)
            } else {
                // When requests for others are allowed, the employee list field is sent. Otherwise
                // the single employeeID is sent as text.
                ForwardLateInEarlyOutDialog(
                        if (isAllowRequestForOtherLateInEarlyOut)
                            mLateInEarlyOut?.employeeLateInEarlyOutIDs
                        else
                            mLateInEarlyOut?.employeeID.toString(),
                        mLateInEarlyOut?.lateInEarlyOutID,
                        mLateInEarlyOut?.employeeID,
                        mLateInEarlyOut?.nextStep,
                        mLateInEarlyOut?.lateInEarlyOutID.toString()
                ) {
                    navigator.popFragment()
                }.show(mActivity.supportFragmentManager)
            }
        } else {
            ForwardLateInEarlyOutDialog(
                if (isAllowRequestForOtherLateInEarlyOut)
                    mLateInEarlyOut?.employeeLateInEarlyOutIDs
                else
                    mLateInEarlyOut?.employeeID.toString(),
                mLateInEarlyOut?.lateInEarlyOutID,
                mLateInEarlyOut?.employeeID,
                -99,
                mLateInEarlyOut?.lateInEarlyOutID.toString()
            ) {
                navigator.popFragment()
            }.show(mActivity.supportFragmentManager)
        }
    }

    /**
     * Handle sự kiện cho việc bấm vào dấu ba chấm
     */
    private fun onOptionClicked(view: View) {
        var entity = LeaveApplicationEntity(
            approvalToID = mLateInEarlyOut?.approvalToID,
            status = mLateInEarlyOut?.status
        )
        // Under MISA, the user's own approved or rejected application gets the same generic popup
        // as other people's applications. Only the remaining cases of the user's own application
        // get ItemOptionPopup.
        if (ofMe == true && (mLateInEarlyOut?.status == ELeaveApplicationStatus.APPROVED.code || mLateInEarlyOut?.status == ELeaveApplicationStatus.REJECTED.code) && MISACommon.isMisa()) {
            showPopupLeaveApplicationOption(entity)
        } else if (ofMe == true) {
            //Load lên popup
            val popup = ItemOptionPopup(
                mActivity,
                LateInEarlyOutOptionListener(this@AddEditLateInEarlyOutFragment)
            )
            // This gives "<subSystemCode>/<lateInEarlyOutID>", for example a code "ABC" with id 12
            // gives "ABC/12".
            popup.suffix = String.format(
                "%s/%s",
                EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode,
                mLateInEarlyOut?.lateInEarlyOutID
            )
            // Uses the same 1 / 1.0 / true matching as onForwardClicked.
            popup.process = arrayListOf(1,1.0, true).contains(mLateInEarlyOut?.isProcess)
            popup.status = ELeaveApplicationStatus.enumOf(mLateInEarlyOut?.status)
            popup.showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } else {
            showPopupLeaveApplicationOption(entity)
        }

    }

    /**
     * handle sự kiện cho việc bấm vào nút gửi ý kiến
     */
    private fun onSendNoteClicked(view: View) {
        sendNote()
    }

    /**
     * xử lí xự kiện mở ô nhập ý kiến
     */
    private fun onEditNoteClicked(view: View) {
        // A fresh note is opened each time, so any previous edit target and attached files are
        // dropped.
        editNote = null
        listNoteFileInput.clear()
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        // The list was just cleared, so this always resolves to GONE here.
        requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
            if (listNoteFileInput.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        // The keyboard is shown first and focus requested afterwards on the same etNote field.
        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        // The bottom action buttons are hidden only while adding. In other states they stay
        // visible.
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
        }
    }

    private fun scrollNestedToBottom(owner: AddEditLateInEarlyOutFragment) {
        owner.requireView().findViewById<NestedScrollView>(R.id.nested).fullScroll(NestedScrollView.FOCUS_DOWN)
    }

    /**
     * Handle sự kiện gửi lại đơn
     */
    private fun onSendDraftClicked(view: View) {
        // The view is disabled before the request, so a second tap cannot resend the draft while
        // the request is running.
        MISACommon.disableView(view)
        mPresenter.sendDraftToWaittingApprove(
            mLateInEarlyOut?.lateInEarlyOutID.toString()
        ) { navigator.popFragment() }
    }

}
