package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectDialog

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {
    // Các danh sách
    // Danh sach file trong comment
    private var listNoteFileInput = arrayListOf<FileModel>()

    private var fromCameraActivity = false
    private var onClickChooseImageComment = false

    /**
     * trạng thái thêm mới hoặc sửa
     */
    private var state = 0

    /**
     * Quy trình
     */
    private var mProcess: ApplicationProcessApproval? = null

    internal var ofMe: Boolean? = false

    /**
     * Đơn làm thêm giờ
     */
    private var mOverTime: OverTime? = null

    /**
     * Hướng dẫn hiện màn hình nhìn màn hình theo ai
     */
    private var mShowEmployeeOvertime: Boolean? = null

    /**
     * Khai báo giá trị để sửa note
     */
    private var editNote: Note? = null

    private var noteImageInputAdapter: NoteInputImageAdapter? = null

    /**
     * Hàm vào đây khi có sự thay đổi focus
     *
     * @param hasFocus có hoặc không
     */
    private fun handleFocusChange(v: AddEditOvertime, hasFocus: Boolean) {
        try {
            // Skips all handling when each of the two fields etReason and etNumberOfBreakTimeSheet
            // is either absent or focused, so focus moves between those inputs leave the bottom
            // bar and the note alone.
            if ((v.requireView().findViewById<View>(R.id.etReason) == null || v.requireView().findViewById<View>(R.id.etReason).isFocused) &&
                (v.requireView().findViewById<View>(R.id.etNumberOfBreakTimeSheet) == null || v.requireView().findViewById<View>(R.id.etNumberOfBreakTimeSheet).isFocused)) {
                return
            }
            //Xử lý khi mất focus
            if (!hasFocus) {
                if (v.state == EntityState.ADD) {
                    v.requireView().findViewById<View>(R.id.rlBottomButton).visibility = View.VISIBLE
                    v.requireView().findViewById<View>(R.id.rlBottomAction).visibility = View.GONE

                    // After returning from the camera, the real note input and image list stay
                    // visible in place of the placeholder.
                    v.requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = if (v.fromCameraActivity) View.VISIBLE else View.GONE
                    v.requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = if (v.fromCameraActivity) View.GONE else View.VISIBLE
                    v.requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility = if (v.fromCameraActivity) View.VISIBLE else View.GONE
                }
                // Picking an image or returning from the camera also takes focus away, so the
                // draft note and its files are only cleared when neither applies.
                if (!v.onClickChooseImageComment && !v.fromCameraActivity) { //Reset note when it is in initial
                    v.requireView().findViewById<EditText>(R.id.etNote).setText("")
                    v.editNote = null
                    v.listNoteFileInput.clear()

                    //notifyDataSetChanged
                    v.noteImageInputAdapter?.notifyDataSetChanged()
                }
            } else {
                //Xử lý khi có focus
                if (v.requireView().findViewById<View>(R.id.etReason) != null && !v.requireView().findViewById<View>(R.id.etReason).isFocused &&
                    v.requireView().findViewById<View>(R.id.etNumberOfBreakTimeSheet) != null && !v.requireView().findViewById<View>(R.id.etNumberOfBreakTimeSheet).isFocused) {
                    // Posted so the scroll runs after the current focus event has been handled.
                    v.requireView().findViewById<NestedScrollView>(R.id.nsv).post { scrollToNoteInput(v) }
                }
            }
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Hàm cuộn xuống phần nhập note
     */
    private fun scrollToNoteInput(v: AddEditOvertime) {
        v.requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
        v.requireView().findViewById<EditText>(R.id.etNote).requestFocus()
    }

    /**
     * sự kiện bấm trên mobile
     * @param view
     */
    private fun handleRejectClick(v: AddEditOvertime, view: View) {
        // Throws if no overtime record is loaded.
        RejectDialog(arrayListOf(v.mOverTime!!)) {
            MISACommon.hideKeyBoard(v.requireContext())
            // Hides the keyboard before leaving the screen so it does not stay open over the
            // previous one.
            v.navigator.popFragment()
        }.show(v.mActivity.supportFragmentManager)
    }

    /**
     * sự kiện bấm trên mobile
     * @param view
     */
    private fun handleApproveClick(v: AddEditOvertime, view: View) {
        //Kiểm tra đơn có hết hạn duyệt không
        if (!MISACommon.isMisa()) {
            v.mPresenter.checkOverDue(v.mOverTime?.overTimeID.toString()) { res: OverdueResponse? ->
                if (res != null) {
                    // Approves only when every item is valid; all-expired shows the overdue
                    // dialog, and any other mix shows nothing.
                    if (res.isAllValid == true) {
                        //Kiểm tra quy trình có hợp lệ
                        if (v.getMOverTime()?.isProcess == true && v.getMOverTime()?.nextStep == -1) {
                            ModernDialogInfo.newInstance(
                                v.getString(R.string.notification),
                                v.getString(R.string.process_changed)
                            ).show(v.childFragmentManager)
                            // Leaves only the callback; approval is not sent while the process has
                            // changed.
                            return@checkOverDue
                        }
                        v.approveApplication()
                    } else if (res.isAllExpired == true) {
                        ModernDialogInfo.newInstance(
                            v.getString(R.string.notification),
                            v.getString(R.string.application_approve_overdue)
                        ).show(v.childFragmentManager)
                    }
                } else {
                    // A null response means the overdue check failed, so nothing is approved.
                    MISACommon.showToastError(
                        v.requireContext(),
                        v.getString(R.string.ApplicationError)
                    )
                }
            }
        } else {
            // Under isMisa the overdue check is skipped and approval goes straight through.
            v.approveApplication()
        }
    }

    /**
     * sự kiện bấm trên mobile
     * @param view
     */
    private fun handleForwardClick(v: AddEditOvertime, view: View) {
        if (!MISACommon.isMisa()) {
            if (v.mProcess?.isApply == true) {
                // contains() compares with equals, so only an Int 1, a Double 1.0 or a Boolean
                // true counts as a process record; a Long 1 or the text "1" does not.
                if (arrayListOf(1, 1.0, true).contains(v.mOverTime?.isProcess)) {
                    //Kiểm tra quy trình có hợp lệ
                    if (v.mOverTime?.nextStep == -1) {
                        ModernDialogInfo.newInstance(
                            v.getString(R.string.notification),
                            v.getString(R.string.process_changed)
                        ).show(v.childFragmentManager)
                        return
                    }
                    // Several employees are joined by ";", e.g. IDs 5 and 7 give "5;7"; a null
                    // employee list gives null.
                    val newUserForwardID = if (v.mShowEmployeeOvertime == true) {
                        v.mOverTime?.overTimeEmployees?.map {
                            it.employeeID
                        }?.joinToString(separator = ";")
                    } else {
                        v.mOverTime?.employeeID.toString()
                    }
                    //Mở dialog và chuyển tiếp ứng dụng
                    ForwardDialog(
                        newUserForwardID,
                        v.mOverTime?.overTimeID,
                        v.mOverTime?.employeeID,
                        v.mOverTime?.nextStep,
                        arrayListOf(v.mOverTime!!)
                    ) {
                        MISACommon.hideKeyBoard(v.requireContext())
                        v.navigator.popFragment()
                    }.show(v.mActivity.supportFragmentManager)
                    return
                }
            }
        }
        val newUserForwardID = if (v.mShowEmployeeOvertime == true) {
            v.mOverTime?.overTimeEmployees?.map {
                it.employeeID
            }?.joinToString(separator = ";")
        } else {
            v.mOverTime?.employeeID.toString()
        }
        //Mở dialog và chuyển tiếp ứng dụng
        ForwardDialog(
            newUserForwardID,
            v.mOverTime?.overTimeID,
            v.mOverTime?.employeeID,
            -99,
            arrayListOf(v.mOverTime!!)
        ) {
            MISACommon.hideKeyBoard(v.requireContext())
            v.navigator.popFragment()
        }.show(v.mActivity.supportFragmentManager)
    }

    /**
     * sự kiện bấm trên mobile
     * @param view
     */
    private fun handleOptionClick(v: AddEditOvertime, view: View) {
        val mLeaveApplicationEntity = LeaveApplicationEntity(
            v.mOverTime?.approvalToID,
            status = v.mOverTime?.status
        )
        // Only an explicit false takes the first branch; a null ofMe falls to the else branch like
        // true.
        if (v.ofMe == false) {
            // when(true) takes the first branch whose condition holds: an approved or rejected
            // record under isMisa gets the application popup, anything else gets the item option
            // popup.
            when (true) {
                arrayListOf(
                    ELeaveApplicationStatus.APPROVED.code,
                    ELeaveApplicationStatus.REJECTED.code
                ).contains(mLeaveApplicationEntity.status) && MISACommon.isMisa() -> {
                    v.showPopupLeaveApplicationOption(mLeaveApplicationEntity)
                }
                else -> {
                    val popup = ItemOptionPopup(v.mActivity, PopupActionListener(v))
                    // For example, overTimeID 123 gives "Overtime/123"; a null ID gives
                    // "Overtime/null".
                    popup.suffix = String.format("%s/%s", "Overtime", v.mOverTime?.overTimeID)
                    popup.process = listOf<Any?>(1, 1.0, true).contains(v.mOverTime?.isProcess)
                    popup.status =
                        ELeaveApplicationStatus.enumOf(v.mOverTime?.status)
                    popup.showAsDropDown(
                        v.requireView().findViewById<ImageView>(R.id.ivOption),
                        0,
                        0,
                        Gravity.BOTTOM
                    )
                    MISACommon.dimBehind(popup)
                }
            }
        } else {
            v.showPopupLeaveApplicationOption(mLeaveApplicationEntity)
        }
    }

}
