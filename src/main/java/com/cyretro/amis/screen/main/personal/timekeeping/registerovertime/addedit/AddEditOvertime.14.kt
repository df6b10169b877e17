package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.annotation.SuppressLint
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.response.base.DuplicateApplication
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {
    companion object {
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            overtime: OverTime? = null,
            refreshConsumer: (() -> Unit)? = null
        ): AddEditOvertime {
            // The arguments bundle is attached empty; state, overtime, refresh callback and ofMe
            // are set only as fields on this instance.
            val agrs = Bundle()
            val fragment = AddEditOvertime()
            fragment.state = state
            fragment.mOverTime = overtime
            fragment.mRefreshConsumer = refreshConsumer
            fragment.ofMe = ofMe
            fragment.arguments = agrs
            return fragment
        }
    }

    private var mRefreshConsumer: (() -> Unit)? = null

    var ofMe: Boolean? = false

    var mOverTime: OverTime? = null
    var mShowEmployeeOvertime: Boolean? = null

    var state: Int = 0

    override fun onLimitSend(limit: Any?) {
        try {
            if (limit != null) {
                var limitItem = 0
                // Only a Double limit is used, truncated toward zero (3.7 shows as 3); any other
                // non-null type shows 0.
                if (limit is Double) {
                    limitItem = limit.toInt()
                }
                val title: String = getString(R.string.notification)
                val message = String.format(
                    getString(R.string.limit_send_over_time),
                    limitItem
                )
                val modernDialogInfo = ModernDialogInfo.newInstance(title, message)
                modernDialogInfo.show(childFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onGetDetailOvertimeSuccess(response: OverTime) {
        try {
            // Nếu lấy detail ko có dữ liệu
            if (response.overTimeID == null) {
                MISACommon.showToastError(mActivity, getString(R.string.attendance_not_exist))
                navigator.popFragment()
            }

            // Employees from each detail load are appended, so the temp list grows with every load
            // while this fragment lives.
            if (!response.overTimeEmployees.isNullOrEmpty()) {
                listOtEmployeeTemp.addAll(response.overTimeEmployees.orEmpty())
            }
            // Employees and notes are copied onto the current object and displayNotes runs before
            // mOverTime is replaced by the response.
            mOverTime?.overTimeEmployees = response.overTimeEmployees
            mOverTime?.notes = response.notes
            displayNotes()
            mOverTime = response
            if (MISACommon.isMisa()) {
                // The cast throws if hasBreak is null; the catch below then skips all remaining
                // display steps.
                mIsmIsSupportBiometric = mOverTime?.hasBreak as Boolean
                setUpViewNumberOfBreakTimeSheet()
            }
            // These display steps read the new mOverTime, so they must stay after the assignment
            // above.
            displayAction()
            displayRelater()
            displayOTEmployee()
            displayOtType()
            displayApprover()
            checkDisplayAction()
            displayOverTimeInWorkingShift()
            displayWorkingShiftName()
            bindViewWhenStateIsView()
            // The dropdown arrows appear only in edit mode.
            if (state == EntityState.EDIT) {
                view!!.findViewById<ImageView>(R.id.icDown1).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.icDown2).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.icDown3).visibility = View.VISIBLE
            }
            // The loaded object carries the screen's state, since the response replaced the object
            // passed to newInstance.
            mOverTime?.state = this.state
            if (state == EntityState.VIEW) {
                // Both ends go through convertDateTime; a missing date is passed as an empty
                // string.
                view!!.findViewById<TextViewWithTitle>(R.id.tvTime)
                    .setContent(String.format("%s - %s", convertDateTime(mOverTime?.fromDate.orEmpty()), convertDateTime(mOverTime?.toDate.orEmpty())))
                view!!.findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet)
                    .setContent(String.format("%s - %s", convertDateTime(mOverTime?.breakTimeFrom.orEmpty()), convertDateTime(mOverTime?.breakTimeTo.orEmpty())))
                if (MISACommon.isMisa()) {
                    view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked = mOverTime?.hasBreak == true
                    if (mOverTime?.hasBreak == true) {
                        view!!.findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility = View.VISIBLE
                        if (mOverTime?.breakHour == null) {
                            view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText("0.0")
                            if (mOverTime?.breakHour == null) {
                                view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText("0,0")
                            } else {
                                view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText(String.format("%.1f", mOverTime?.breakHour))
                            }
                        } else {
                            view!!.findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility = View.GONE
                        }
                    }

                    // A null total shows the placeholder string; otherwise one decimal in the
                    // default locale, e.g. 2.25 shows as 2.3.
                    if (mOverTime?.totalHour == null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour).setContent(mActivity.getString(R.string.tv_distance))
                    } else {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour).setContent(String.format("%.1f", mOverTime?.totalHour))
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private var mIsmIsSupportBiometric: Boolean = false

    override fun onSendOvertimeSuccess() {
        // The keyboard is hidden before leaving so it does not stay over the previous screen.
        MISACommon.hideKeyBoard(requireContext())
        // The caller's list is refreshed before this screen is popped.
        mRefreshConsumer?.invoke()
        navigator.popFragment()
    }

    override fun onDuplicateApplication(item: DuplicateApplication?) {
        try {
            // A null duplicate shows nothing.
            if (item == null) return
            val title: String = getString(R.string.notification)
            // The format receives this application's range, the application label, then the
            // conflicting range, in that order.
            val message = String.format(
                getString(R.string.duplicate_application),
                convertDateTime(mOverTime?.fromDate.orEmpty()),
                convertDateTime(mOverTime?.toDate.orEmpty()),
                getString(R.string.label_register_work_more_time),
                convertDateTime(item.fromDate.orEmpty()),
                convertDateTime(item.toDate.orEmpty())
            )
            val modernDialogInfo = ModernDialogInfo.newInstance(title, message)
            modernDialogInfo.show(childFragmentManager)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onNotExistApprovalName(s: String) {
        try {
            val modernDialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                s
            )
            modernDialog.show(childFragmentManager)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onInvalidApprover() {
        try {
            val modernDialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )
            modernDialog.show(childFragmentManager)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onInvalidApproverRequest() {
        try {
            val modernDialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )
            modernDialog.show(childFragmentManager)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    var fromCameraActivity: Boolean = false
    var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    private val listOtEmployeeTemp = arrayListOf<AttendanceEmployee>()
    /**
     * Each call builds a new presenter with its own CompositeDisposable.
     */
    override fun getPresenter() = AddEditOvertimePresenter(this, CompositeDisposable())
    override fun getLayoutId(): Int = R.layout.fragment_add_edit_ot

    var mOvertime_NotFixOvertimeType = false

    //Lịch sử trình duyệt
    var mProcess: ApplicationProcessApproval? = null

    //Biến nút note
    var onClickChooseImageComment = false
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    var listNoteFileInput: ArrayList<FileModel> = arrayListOf()

    var totalHour: String? = null

    var totalBreakTimeSheet: Double? = null
    var numberBreakHour: Double? = null
    var textNumberOfBreakTimeSheet: Double? = null


    var listOtInWorkingShift: ArrayList<OtInWorkingShiftObject> = arrayListOf()

    var listOvertimeWorkingShift: ArrayList<WorkingShiftEntity> = arrayListOf()

    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var editNote: Note? = null
    /**
     * Note paging starts at page 1.
     */
    var notePage = 1
}
