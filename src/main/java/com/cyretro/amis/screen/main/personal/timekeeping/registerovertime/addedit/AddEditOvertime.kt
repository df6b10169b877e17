/*
 * Runs the screen where an overtime request is created, edited, viewed, approved, rejected or
 * forwarded, and holds that request in mOverTime. initView wires the fields and asks for form
 * rules and settings. checkProcess then loads the approval process into mProcess, and
 * initBaseOvertimeObject either builds a new request or asks for an existing one, which
 * onGetDetailOvertimeSuccess binds. Each edit writes into mOverTime and calls
 * validateButtonSendNewOvertime, which dims the send buttons according to canSendNewOverTime.
 * Sends pass through addEditOvertime, which stamps process steps from calculateNextStep; break and
 * total hours are shared with the presenter's breakHour and totalHour.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.selecttime.ChooseTimeForOverTimeFragment
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ChildApplication
import com.cyretro.amis.data.entities.CnBUserOption
import com.cyretro.amis.data.entities.CnBUserOptionObject
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import kotlinx.android.synthetic.main.fragment_add_edit_ot.*
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import java.util.Date
import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.ViewGroup
import androidx.core.widget.addTextChangedListener
import com.google.gson.Gson
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import android.view.WindowManager
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.customview.dialogs.DialogMessage
import android.view.Gravity
import androidx.core.widget.NestedScrollView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.RejectDialog
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ENoteType
import java.util.Calendar
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.data.entities.timesheet.EConditionType
import com.cyretro.amis.data.entities.timesheet.EOperatorType
import org.json.JSONObject
import android.os.Handler
import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import android.app.Activity.RESULT_OK
import com.cyretro.amis.events.RefreshOvertimeEvent
import com.cyretro.amis.events.ReloadDataFormEvent
import org.greenrobot.eventbus.EventBus
import android.annotation.SuppressLint
import com.cyretro.amis.data.response.base.DuplicateApplication
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

/**
 * Fragment for adding, editing and approving an overtime request; the presenter holds the break
 * and total hours used by the send check.
 */
// Overtime add/edit screen: renders the overtime fields (actions, approver, break time, notes,
// employees, overtime type, relater, time, working shift) and computes the default step.
class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {
    /**
     * The request the screen works on. In ADD, initBaseOvertimeObject replaces it with a fresh
     * object. In other states, onGetDetailOvertimeSuccess replaces it with the server copy. Most
     * readers use safe calls, but the approve, reject, forward, send and save paths dereference it
     * with !!, so it must be set before those buttons are used.
     */
    var mOverTime: OverTime? = null
    /**
     * Chosen by newInstance and compared against EntityState.ADD, EDIT, VIEW and
     * VIEW_AND_DO_NOTHING throughout. It decides which listeners are editable, which buttons show
     * and how the process step is computed. A fragment made with the no-argument newInstance stays
     * in ADD.
     */
    var state: Int = EntityState.ADD
    /**
     * Three-valued. true hides the approval bar. false shows the requester's avatar and unit in
     * bindViewWhenStateIsView. null hides the option icon, and checkDisplayAction then shows the
     * approval bar only when the current user is the approver.
     */
    var ofMe: Boolean? = false
    /**
     * Set from the "ApplicationRules_AllowRequestForOther" settings in initView and null until
     * that answer arrives. When true, the employee row is shown, the employee picker allows
     * several choices, and the approver and forward pickers receive every overtime employee's id
     * joined with ";" instead of only the requester's id.
     */
    var mShowEmployeeOvertime: Boolean? = null
    /**
     * The employees the request had when loaded from the server, filled in
     * onGetDetailOvertimeSuccess. onActivityResult diffs a new selection against it to decide
     * which entries get EntityState.ADD and which get EntityState.DELETE.
     */
    val listOtEmployeeTemp = arrayListOf<AttendanceEmployee>()
    /**
     * Field rules from CnBCommon.getLayoutForm, used only when isMisa() is false. When it is null
     * or empty, canSendNewOverTime requires a reason and nothing more from it. Otherwise the
     * isRequired flags of BreakTimeFrom, BreakTimeTo, Reason and RelationShipNames decide the
     * extra checks and red stars.
     */
    var listLayoutForm:ArrayList<CnbLayOutForm>? = null
    /**
     * Scratch list rebuilt each time the approver picker opens through ChooseEmployeeActivity. It
     * holds at most the current approver, marked selected, and is sent as JSON so the picker opens
     * with that person preselected.
     */
    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()
    // Cache Chi tiết yêu cầu của nhân viên
    var mProcess: ApplicationProcessApproval? = null
    /**
     * Whether interior break time is subtracted. checkExceptInteriorTime flips it and copies it to
     * the presenter's mHasBreak. In isMisa() mode onGetDetailOvertimeSuccess loads it from the
     * server copy's hasBreak.
     */
    private var mHasBreak: Boolean = false
    /**
     * Set when the "Overtime_NotFixOvertimeType" setting is "true". The type row is then shown, a
     * new request defaults to type 1 (paid), and canSendNewOverTime fails in the non-isMisa branch
     * while overtimeType is null.
     */
    var mOvertime_NotFixOvertimeType: Boolean = false
    /**
     * One code shared by the approver picker and the employee picker. onActivityResult tells the
     * two apart by the "CHOOSE_EMPLOYEE_TYPE" extra, not by this value.
     */
    private val requestCode: Int = 1
    //Biến nút note
    var onClickChooseImageComment = false
    /**
     * Set true by the note fragment's onChooseImage and reset 300 ms later. While it is true, a
     * focus loss keeps the note input, the image row and the draft text instead of collapsing and
     * clearing them.
     */
    var fromCameraActivity = false
    // Số giờ nghỉ của người tham gia làm ngoài giờ
    var numberBreakHour: Double? = null
    // Tổng số giờ máy chấm công giữa ca
    var totalBreakTimeSheet: Double? = null
    // Số giờ cần giảm trừ
    var textNumberOfBreakTimeSheet: Double? = null
    /**
     * The four shift options built in initView. Position 0 to 3 maps to overTimeInWorkingShift
     * codes 1 to 4. The popup sets isSelected on one item, and canSendNewOverTime requires one to
     * be selected.
     */
    var listOtInWorkingShift: ArrayList<OtInWorkingShiftObject> = arrayListOf()
    /**
     * Shifts loaded by the presenter for the chosen option; a new load replaces the whole list. It
     * stays empty until loaded, and onWorkingShiftClick does nothing while it is empty.
     * canSendNewOverTime looks in it for an item with isSelected true.
     */
    var listOvertimeWorkingShift: ArrayList<WorkingShiftEntity> = arrayListOf()
    // The shift filters of the before, after and in shift options, by position.
    private val otShiftFilters = listOf("W1siSXNPdmVyVGltZUZpcnN0U2hpZnQiLCI9Iix0cnVlXV0=", "W1siSXNPdmVyVGltZUFmdGVyU2hpZnQiLCI9Iix0cnVlXV0=", "W1siSXNPdmVyVGltZUJyZWFrU2hpZnQiLCI9Iix0cnVlXV0=")
    /**
     * The note currently being edited. null means the next sendNote creates a new note rather than
     * changing an existing one.
     */
    var editNote: Note? = null
    /**
     * The last calculated total as text with one decimal, written by
     * onCalculatorOverTimePartSuccess. In ADD, checkExceptInteriorTime uses it to tell whether any
     * total has been calculated yet.
     */
    var totalHour: String? = null

    /**
     * Callback from the opener, run after a successful save, send or delete. onSendOvertimeClick
     * also runs it right after addEditOvertime returns, which can be before the presenter or the
     * approval check has finished.
     */
    var mRefreshConsumer: (() -> Unit)? = null
    /**
     * Attachments of the note draft. Items with a blank fileId have not been uploaded yet. The
     * list is a val handed to NoteInputImageAdapter, so it is changed in place and the adapter is
     * notified afterwards.
     */
    var listNoteFileInput = arrayListOf<FileModel>()
    var notePage = 1
    /**
     * Created by initRvNoteImage over listNoteFileInput, and notified whenever that list changes.
     */
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    /**
     * Created and attached to frameNote in initView. It holds the note list, uploads note images
     * and owns the note filter.
     */
    var noteFragment: NoteFragmentForAllApplication? = null
    //endregion
    //region companion
    companion object {
        /**
         * Builds a fragment in its default ADD state with no overtime and no refresh callback.
         */
        fun newInstance(): AddEditOvertime {
            return AddEditOvertime()
        }
        /**
         * Copies the arguments straight into fields. The Bundle attached as arguments stays empty,
         * so these values live only on this instance.
         */
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            overtime: OverTime? = null,
            refreshConsumer: (() -> Unit)? = null
        ): AddEditOvertime {
            val args = Bundle()
            val fragment = AddEditOvertime()
            fragment.state = state
            fragment.mOverTime = overtime
            fragment.mRefreshConsumer = refreshConsumer
            fragment.ofMe = ofMe
            fragment.arguments = args
            return fragment
        }
    }

    //endregion
    internal fun addEditOvertime(overTime: OverTime) {
        // Only a new request records whether several employees may be listed, using the value the
        // settings produced in initView.
        if (state == EntityState.ADD) {
            mOverTime?.showEmployeeOverTime = mShowEmployeeOvertime
        }
        // The process is skipped entirely when isMisa() is true; that path goes to the save at the
        // bottom with IsProcess false.
        if (!MISACommon.isMisa()) {
            if (mProcess?.isApply == true) {
                //Dang bat quy trinh duyet
                //Lay next step
                val mNextStep = calculateNextStep()
                mOverTime?.IsProcess = true

                //add
                if (state == EntityState.ADD) {
                    mOverTime?.nextStep = mNextStep
                    mOverTime?.step = if (mOverTime?.status == ELeaveApplicationStatus.NOT_SEND.code) {
                        1
                    } else {
                        mNextStep
                    }
                    mPresenter.addEditOvertime(overTime)
                    return
                }

                //edit
                if (state == EntityState.EDIT) {
                    //Check neu trong qua trinh sua ho so ma nguoi duyet thay doi quy trinh va khong con thuoc cap cho nguoi duyet nua thi phai hien poup
                    //va yeu cau user can duyet ho so khac
                    val typeRegisterOT = EnumTimeKeepingType.REGISTER_OVER_TIME
                    // In EDIT the server is asked whether the current approver is still valid for
                    // the computed step. The save happens only inside this callback when it
                    // answers true. Otherwise an info dialog is shown and nothing is sent, so the
                    // user must pick another approver first.
                    CnBCommon.checkApproval(
                        typeRegisterOT.type,
                        typeRegisterOT.subSystemCode,
                        mNextStep,
                        mOverTime?.approvalToID ?: 0,
                        mOverTime?.employeeID ?: 0,
                        null
                    ) {
                        if (it == true) {
                            //Duyet binh thuong voi user luc nay
                            mOverTime?.nextStep = mNextStep
                            mOverTime?.step = if (mOverTime?.status == ELeaveApplicationStatus.NOT_SEND.code) {
                                1
                            } else {
                                mNextStep
                            }
                            mPresenter.addEditOvertime(overTime)
                        } else {
                            ModernDialogInfo.newInstance(
                                "", "Ng\u01b0\u1eddi duy\u1ec7t \u0111\u01a1n \u0111\u00e3 thay \u0111\u1ed5i theo qui tr\u00ecnh. Vui l\u00f2ng ch\u1ecdn l\u1ea1i ng\u01b0\u1eddi duy\u1ec7t kh\u00e1c. "
                            ).show(childFragmentManager)
                        }

                    }
                    // Returning here keeps the EDIT path from falling through to the direct save
                    // below while the approval check is still pending.
                    return
                }
                // States other than ADD and EDIT with a process applied are saved without touching
                // step or nextStep.
                mPresenter.addEditOvertime(overTime)
                return
            }
        }
        //Neu khong bat quy trinh thi thuc hien add luon
        mOverTime?.IsProcess = false
        mPresenter.addEditOvertime(overTime)
    }

    /**
     * add thông tin người duyệt vào cache
     */
    private fun addLocalCacheCnBUserOption(mOverTime: OverTime) {
        var mCnbUserOption = AppPreferences.cacheUserOptionCnb
        val userOptions = mCnbUserOption?.userOptions ?: CnBUserOptionObject()
        userOptions.overtimeEmployee = ChildApplication(mOverTime.approvalToID, mOverTime.approvalName)
        if (mCnbUserOption == null) {
            mCnbUserOption = CnBUserOption()
        }
        mCnbUserOption.userOptions = userOptions
        AppPreferences.setCacheUserOptionCnB(mCnbUserOption)
    }

    /**
     * Approves the request as a one-element list. When the presenter calls back, the keyboard is
     * hidden and the screen is closed.
     */
    private fun approveApplication() {
        mPresenter.approve(
            arrayListOf(
                mOverTime!!
            )
        ) {
            MISACommon.hideKeyBoard(requireContext())
            navigator.popFragment()
        }
    }

    /**
     * lấy thông tin người quản lý trực tiếp
     */
    private fun bindDirectManager() {
        val directManager = AppPreferences.cacheUserCAndB?.userInfo?.directManageID ?: 0
        if (directManager > 0) {
            mOverTime?.approvalName = AppPreferences.cacheUserCAndB?.userInfo?.directManageName
            mOverTime?.approvalToID = AppPreferences.cacheUserCAndB?.userInfo?.directManageID
        }
    }

    /**
     * Called from onGetDetailOvertimeSuccess for every loaded request, not only in VIEW. It hides
     * the three dropdown arrows, which onGetDetailOvertimeSuccess shows again for EDIT right after
     * this call.
     */
    internal fun bindViewWhenStateIsView() {

        view!!.findViewById<ImageView>(R.id.icDown1).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icDown2).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.icDown3).visibility = View.GONE
        // When the request belongs to someone else, their avatar, name and unit are shown under
        // the apply date.
        if (ofMe == false) {
            view!!.findViewById<View>(R.id.lineBelowApplyDate).visibility = View.VISIBLE
            context?.let { context ->
                val color = ContextCompat.getColor(
                    context, R.color.default_color_avatar
                )
                view!!.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                    mOverTime?.employeeName,
                    color
                ).setAvatarCAndBFromId(mOverTime?.employeeID)
            }
            view!!.findViewById<TextView>(R.id.tvUserName).text = mOverTime?.employeeName
            view!!.findViewById<TextView>(R.id.tvDesc).text =
                mOverTime?.organizationUnitName
        } else {
            view!!.findViewById<View>(R.id.lineBelowApplyDate).visibility = View.GONE
        }
        // A draft that was never sent has no meaningful apply date, so "-" is shown instead of the
        // formatted date.
        view!!.findViewById<TextViewWithTitle>(R.id.tvApplyDate).setContent(
            if (mOverTime?.status == ELeaveApplicationStatus.NOT_SEND.code) "-" else DateTimeUtil.convertDateTime(
                mOverTime?.applyDate ?: "", "dd/MM/yyyy HH:mm"
            )
        )
        // The apply date row appears only in the two view states.
        view!!.findViewById<TextViewWithTitle>(R.id.tvApplyDate).visibility =
            if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) View.VISIBLE else View.GONE
        // Option icon rules: hidden in EDIT (Save is shown instead) and when ofMe is null. In
        // isMisa() mode it shows only for approved or rejected requests whose approver is the
        // current user. Otherwise it is hidden in VIEW_AND_DO_NOTHING, and for approved or
        // rejected requests it shows only when IsProcess is true; other statuses show it.
        if (state == EntityState.EDIT) {
            view!!.findViewById<TextView>(R.id.tvSave).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
        } else {
            if (ofMe == null) {
                view!!.findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
            } else {
                if (MISACommon.isMisa()) {
                    if (mOverTime?.status == ELeaveApplicationStatus.APPROVED.code || mOverTime?.status == ELeaveApplicationStatus.REJECTED.code) {
                        //                    Người duyệt
                        if (mOverTime?.approvalToID == AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID) {
                            view!!.findViewById<ImageView>(R.id.ivOption).visibility =
                                View.VISIBLE
                        } else {
                            view!!.findViewById<ImageView>(R.id.ivOption).visibility =
                                View.GONE
                        }
                    } else {
                        view!!.findViewById<ImageView>(R.id.ivOption).visibility =
                            View.GONE
                    }
                } else {
                    if (state == EntityState.VIEW_AND_DO_NOTHING) {
                        view!!.findViewById<ImageView>(R.id.ivOption).visibility =
                            View.GONE
                    } else {
                        view!!.findViewById<ImageView>(R.id.ivOption).visibility =
                            if (mOverTime?.status == ELeaveApplicationStatus.APPROVED.code || mOverTime?.status == ELeaveApplicationStatus.REJECTED.code) {
                                if (MISACommon.isMisa()) {
                                    View.GONE
                                } else {
                                    if (mOverTime?.IsProcess == true) {
                                        View.VISIBLE
                                    } else {
                                        View.GONE
                                    }
                                }
                            } else View.VISIBLE
                    }
                }
            }
        }
        view!!.findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.register_ot_application)
        // Only isMisa() mode has the break switch and the break-hours field; a missing breakHour
        // is shown as "0.0".
        if (MISACommon.isMisa()) {
            view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked =
                mOverTime?.hasBreak == true
            if (mOverTime?.breakHour == null) {
                view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText("0.0")
            } else {
                view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                    .setText(mOverTime?.breakHour.toString())
            }
        }
        // A stored total is shown with one decimal, for example 7.25 as "7.3"; a missing total
        // shows the placeholder string.
        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour).setContent(
            if (mOverTime?.totalHour == null) {
                mActivity.getString(R.string.tv_distance)
            } else {
                String.format("%.1f", mOverTime?.totalHour)
            }

        )
        view!!.findViewById<EditText>(R.id.etReason).setText(mOverTime?.reason ?: "")

        // Once loaded, the bottom send bar is hidden and the status banner is shown in its place.
        view!!.findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.rlStatus).visibility = View.VISIBLE
        // Each known status sets the banner text, text colour and background. Only NOT_SEND shows
        // rlSend, so only a draft offers the send action there. An unknown status leaves the
        // banner as it was.
        when (ELeaveApplicationStatus.enumOf(mOverTime?.status)) {
            ELeaveApplicationStatus.NOT_SEND -> {
                view!!.findViewById<TextView>(R.id.tvStatus).text =
                    getString(R.string.not_send)
                view!!.findViewById<TextView>(R.id.tvStatus).setTextColor(
                    ContextCompat.getColor(
                        mActivity, R.color.color_text_gray2
                    )
                )
                view!!.findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.color_gray_background
                        )
                    )
                view!!.findViewById<LinearLayout>(R.id.rlSend).visibility = View.VISIBLE
            }
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                view!!.findViewById<TextView>(R.id.tvStatus).text =
                    getString(R.string.waiting_approve)
                view!!.findViewById<TextView>(R.id.tvStatus).setTextColor(
                    ContextCompat.getColor(
                        mActivity, R.color.color_text_blue
                    )
                )
                view!!.findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.color_blue_background
                        )
                    )
                view!!.findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
            }
            ELeaveApplicationStatus.REJECTED -> {
                view!!.findViewById<TextView>(R.id.tvStatus).text =
                    getString(R.string.rejected)
                view!!.findViewById<TextView>(R.id.tvStatus).setTextColor(
                    ContextCompat.getColor(
                        mActivity, R.color.color_text_red
                    )
                )
                view!!.findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.color_red_background
                        )
                    )
                view!!.findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
            }
            ELeaveApplicationStatus.APPROVED -> {
                view!!.findViewById<TextView>(R.id.tvStatus).text =
                    getString(R.string.approved)
                view!!.findViewById<TextView>(R.id.tvStatus).setTextColor(
                    ContextCompat.getColor(
                        mActivity, R.color.color_text_green
                    )
                )
                view!!.findViewById<RelativeLayout>(R.id.rlStatus)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            mActivity,
                            R.color.color_green_background
                        )
                    )
                view!!.findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
            }
            else -> {}
        }
        // Resets the grey background that onOtInWorkingShiftClick applies when day off is chosen.
        view!!.findViewById<RelativeLayout>(R.id.rlWorkingShift)
            .setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white))
        // Runs last because it may hide ivOption and the approval bar that the steps above set up.
        checkDisplayAction()
    }

    // Checks that every required field of the overtime form is filled in.
    private fun canSendNewOverTime(): Boolean {
        try {
            if (MISACommon.isMisa()) {
                return !mOverTime?.fromDate.isNullOrEmptyOrBlankValue()
                        && !mOverTime?.toDate.isNullOrEmptyOrBlankValue()
                        && mOverTime?.approvalToID != null
                        && !mOverTime?.reason.isNullOrEmptyOrBlankValue()
                        && (mPresenter.breakHour ?: 0.0) >= 0
                        && (mPresenter.breakHour ?: 0.0) <= (mPresenter.totalHour ?: 0.0)

            } else {
                var condition = false
                // When the type is not fixed by settings, a missing type fails the whole check
                // before anything else is looked at.
                if (mOvertime_NotFixOvertimeType && mOverTime?.overtimeType == null){
                    condition = false
                }else if (!mOverTime?.fromDate.isNullOrEmptyOrBlankValue()
                    && !mOverTime?.toDate.isNullOrEmptyOrBlankValue()
                    && mOverTime?.approvalToID != null
                ) {
                    // Without a selected shift option, condition stays false however complete the
                    // other fields are.
                    var selectedOtInWorkingShift: OtInWorkingShiftObject? =
                        listOtInWorkingShift.firstOrNull { item ->
                            item.isSelected
                        }
                    if (selectedOtInWorkingShift != null) {
                        val selectedWorkingShiftEntity: WorkingShiftEntity? =
                            listOvertimeWorkingShift.find { item -> item.isSelected == true }
                        // Code 4 is day off, which has no shift, so a selected option alone is
                        // enough there.
                        if (selectedWorkingShiftEntity != null || mOverTime?.overTimeInWorkingShift == 4) {
                            condition = true
                        }
                    }
                }
                // With no form rules, the reason is required on top of the base condition.
                if (listLayoutForm.isNullOrEmpty()){
                    return !mOverTime?.reason.isNullOrEmptyOrBlankValue() && condition
                }else{
                    // Each flag is true only when the form has that field marked required. A field
                    // missing from the form counts as optional.
                    var isConditionFrom = listLayoutForm?.find { x->x.fieldName == "BreakTimeFrom" }?.isRequired == true
                    var isConditionTo = listLayoutForm?.find { x->x.fieldName == "BreakTimeTo" }?.isRequired == true
                    var isReason = listLayoutForm?.find { x->x.fieldName == "Reason" }?.isRequired == true
                    var isRelationShip = listLayoutForm?.find { x->x.fieldName == "RelationShipNames" }?.isRequired == true

                    // Either break time field being required makes both of them required
                    condition = if (isConditionFrom || isConditionTo) condition
                            &&  !mOverTime?.breakTimeFrom.isNullOrEmptyOrBlankValue()
                            &&  !mOverTime?.breakTimeTo.isNullOrEmptyOrBlankValue() else condition

                    // The reason is checked only when the form requires it, so an empty reason can
                    // pass in this branch.
                    condition =  if (isReason) condition && !mOverTime?.reason.isNullOrEmptyOrBlankValue() else condition
                    // Relater ids are checked as a string, so any non-blank id list passes.
                    condition =  if (isRelationShip) condition && !mOverTime?.relationShipIDs.isNullOrEmptyOrBlankValue() else condition
                    return condition
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

        // Reached only after an exception was logged, so a failing check blocks sending instead of
        // allowing it.
        return false
    }

    /**
     * Controls the approve/reject/forward bar. With ofMe null the bar shows only to the approver.
     * The owner, EDIT and ADD never see it. For someone else's request, only the approver sees it,
     * and with a process applied, approve and forward are split by step.
     */
    private fun checkDisplayAction() {
        if (ofMe == null) {
            view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                if (mOverTime?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.VISIBLE else View.GONE

        } else {
            if (ofMe == true || state == EntityState.EDIT || state == EntityState.ADD) {
                view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                    View.GONE
            } else {
                if (mOverTime?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                        View.VISIBLE
                    if (!MISACommon.isMisa()) {


                        // The step split applies only outside isMisa() mode, when the process is
                        // applied and IsProcess holds a true value.
                        if (mProcess != null && mProcess!!.isApply && mOverTime?.IsProcess?.isBoolean() == true
                        ) {
                            var isCurrentStepApprove: Boolean
                            // The current approver is the last one when nothing follows (nextStep
                            // 0) or the step equals the number of steps. For example, with three
                            // steps, step 3 offers approve, while step 1 with nextStep 2 offers
                            // forward instead.
                            if (mOverTime?.nextStep == 0 || mOverTime?.step == mProcess?.processApprovalStep?.size
                            ) {
                                isCurrentStepApprove = true
                            } else {

                                isCurrentStepApprove = false
                            }
                            // Approve is hidden once approved, and forward is hidden once
                            // rejected, so a finished request does not offer the action it already
                            // had.
                            view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility =
                                if (isCurrentStepApprove && ELeaveApplicationStatus.enumOf(
                                        mOverTime?.status
                                    ) != ELeaveApplicationStatus.APPROVED
                                ) View.VISIBLE else View.GONE
                            view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility =
                                if (!isCurrentStepApprove && ELeaveApplicationStatus.enumOf(mOverTime?.status) != ELeaveApplicationStatus.REJECTED) View.VISIBLE else View.GONE
                        }

                    }

                    // If every action inside the bar ended up hidden, the empty bar is hidden as
                    // well.
                    if (
                        view!!.findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE &&
                        view!!.findViewById<LinearLayout>(R.id.lnTransfer).visibility == View.GONE &&
                        view!!.findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE
                    ) {
                        view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                            View.GONE
                    }
                } else {
                    // Someone who is not the approver gets neither the bar nor the option icon.
                    view!!.findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                        View.GONE
                    view!!.findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                }

            }
        }
    }

    /**
     * Flips mHasBreak and updates the switch and the presenter. Turning it off puts the break
     * hours back into the total. Turning it on reapplies the last typed break.
     */
    private fun checkExceptInteriorTime() {
        try {
            mHasBreak = !mHasBreak
            view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked =
                mHasBreak
            mPresenter.mHasBreak = mHasBreak
            if (!mHasBreak) {
                if (state == EntityState.EDIT) {
                    mOverTime?.breakHour
                    // In EDIT the saved total had the saved break removed, so the two are added
                    // back together. For example, total 6.5 plus break 1.5 shows 8.0; with no
                    // saved break, the result is null.
                    var totalHour: Double? = mOverTime?.breakHour?.toDouble()?.let { breakHour ->
                        mOverTime?.totalHour?.plus(breakHour)
                    }
                    if (mOverTime?.breakHour == null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(mOverTime?.totalHour.toString())
                    } else {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(totalHour.toString())
                    }
                    // The presenter then holds no break, and the restored sum becomes its total.
                    mPresenter.breakHour = null
                    mPresenter.totalHour = totalHour
                } else {
                    if (!totalHour.isNullOrEmptyOrBlankValue()) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(totalHour.toString())
                        // In ADD the presenter total reverts to the calculated total from
                        // onCalculatorOverTimePartSuccess.
                        mPresenter.breakHour = null
                        mPresenter.totalHour = totalBreakTimeSheet
                    }
                }
            } else {
                if (state == EntityState.EDIT) {
                    // Restores the last break typed while the switch was on; without one, the
                    // field is emptied and the presenter break becomes 0.0.
                    if (textNumberOfBreakTimeSheet != null) {
                        view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                            .setText(textNumberOfBreakTimeSheet.toString())
                        mPresenter.breakHour = textNumberOfBreakTimeSheet
                    } else {
                        view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet)
                            .setText("")
                        mPresenter.breakHour = 0.0
                    }
                    if (mOverTime?.breakHour == null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(mOverTime?.totalHour.toString())
                    } else {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(mOverTime?.totalHour.toString())
                    }
                } else {
                    // In ADD, the total minus the break computed by the watcher is shown again, if
                    // one was ever computed.
                    if (numberBreakHour != null) {
                        view!!.findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                            .setContent(numberBreakHour.toString())
                        mPresenter.breakHour = textNumberOfBreakTimeSheet
                        mPresenter.totalHour = numberBreakHour
                    }
                }
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns an empty string for an empty input instead of passing it to DateTimeUtil. Other
     * input is reformatted as day/month/year hours:minutes.
     */
    private fun convertDateTime(dateInString: String): String {

        if (dateInString.isEmpty()) {
            return ""
        }
        return DateTimeUtil.convertDateTime(dateInString, "dd/MM/yyyy HH:mm")

    }

    /**
     * Picks the action buttons from the status. WAITING_APPROVE shows reject, approve and forward.
     * REJECTED hides reject and forward and shows approve outside isMisa() mode. APPROVED hides
     * approve and forward and shows reject outside isMisa() mode. In isMisa() mode the option icon
     * is shown only to the approver. onGetDetailOvertimeSuccess calls checkDisplayAction right
     * after this, and that can hide these again.
     */
    private fun displayAction() {
        when (ELeaveApplicationStatus.enumOf(mOverTime?.status)) {


            ELeaveApplicationStatus.WAITING_APPROVE -> {
                // While the request is being edited or added, or in the do-nothing view, the
                // option menu is withheld even though the request is waiting.
                if (state == EntityState.EDIT || state == EntityState.ADD || state == EntityState.VIEW_AND_DO_NOTHING) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.VISIBLE
                }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.VISIBLE
            }


            ELeaveApplicationStatus.REJECTED -> {
                if (MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                        if (mOverTime?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.VISIBLE else View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                } else {
                    if (state == EntityState.VIEW_AND_DO_NOTHING) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    } else {
                        // Option visibility is left unchanged here
                        mOverTime?.IsProcess == true
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.VISIBLE
                }
                requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE

                // With no action left, the bar itself is hidden.
                if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE) {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                }
            }


            ELeaveApplicationStatus.APPROVED -> {
                if (MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                        if (mOverTime?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.VISIBLE else View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.GONE
                } else {
                    if (state == EntityState.VIEW_AND_DO_NOTHING) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    } else {
                        // Option visibility is left unchanged here
                        mOverTime?.IsProcess == true
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnReject).visibility = View.VISIBLE
                }
                requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility = View.GONE
                if (requireView().findViewById<LinearLayout>(R.id.lnApprove).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnTransfer).visibility == View.GONE && requireView().findViewById<LinearLayout>(R.id.lnReject).visibility == View.GONE) {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                }
            }
            else -> {

            }
        }
    }
    /**
     * An absent approver shows as an empty row.
     */
    fun displayApprover() {
        requireView().findViewById<TextViewWithTitle>(R.id.tvApprover).setContent(mOverTime?.approvalName ?: "")
    }
    /**
     * Outside VIEW, the stored date strings are reformatted for display. In VIEW they are shown as
     * stored, joined by " - ".
     */
    fun displayBreakTime() {
        try {
            if (state != EntityState.VIEW) {
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).setContent(
                    String.format(
                        "%s - %s",
                        convertDateTime(mOverTime?.breakTimeFrom ?: ""),
                        convertDateTime(mOverTime?.breakTimeTo ?: "")
                    )
                )
            } else {
                requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).setContent(
                    String.format(
                        "%s - %s", mOverTime?.breakTimeFrom ?: "",mOverTime?.breakTimeTo ?: ""
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Hands the request's notes to the note fragment for display.
     */
    private fun displayNotes() {
        noteFragment?.setFullNote_(mOverTime?.notes)
    }
    /**
     * Lists the names of employees not marked DELETE, each followed by "; ". The trailing
     * separator is then cut off, for example "An; Binh; " becomes "An; Binh". A list whose entries
     * are all marked DELETE shows an empty row.
     */
    fun displayOTEmployee() {
        try {
            if (mOverTime?.overTimeEmployees.isNullOrEmpty()) {
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).setContent("")
            } else {
                var listEmployeeNames: String = ""
                // Entries marked DELETE stay in the list so that saving can remove them, but they
                // are not shown.
                for (child in mOverTime?.overTimeEmployees!!) {
                    if (child.state != EntityState.DELETE) {
                        listEmployeeNames += "${child.employeeName}; "
                    }
                }
                requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).setContent(if (listEmployeeNames.isNullOrEmptyOrBlankValue()) "" else {
                    // The cut uses the untrimmed length minus two. For "An; Binh; " (10
                    // characters) the trimmed "An; Binh;" becomes substring(0, 8), which is "An;
                    // Binh".
                    listEmployeeNames.trim()
                        .run { return@run if (this.endsWith(";")) this.substring(0, listEmployeeNames.length - 2) else listEmployeeNames }
                }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }
    /**
     * Type 1 shows the paid label and type 2 the unpaid label. Any other number keeps the row
     * visible with blank text, and a null type hides the row.
     */
    fun displayOtType() {
        if (mOverTime?.overtimeType != null) {
            requireView().findViewById<RelativeLayout>(R.id.rlOtType).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTypeOt).text = when (mOverTime?.overtimeType) {
                1 -> {
                    getString(R.string.ot_paid)
                }
                2 -> {
                    getString(R.string.ot_not_paid)
                }
                else -> {
                    ""
                }
            }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rlOtType).visibility = View.GONE
        }
    }
    private fun displayOverTimeInWorkingShift() {
        requireView().findViewById<TextView>(R.id.tvOtInWorkingShift).text = mOverTime?.overTimeInWorkingShiftName
    }
    /**
     * Outside isMisa() mode it shows the relater names with one trailing ";" removed, for example
     * "An; Binh;" shows "An; Binh". The trimmed value is also written back into mOverTime.
     */
    fun displayRelater() {
        if (!MISACommon.isMisa()) {
            try {
                mOverTime?.relationShipNames = mOverTime?.relationShipNames?.trim() ?: ""
                val validate = ".*;$"
                if (mOverTime?.relationShipNames.isNullOrEmptyOrBlankValue()) {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).setContent("")
                } else if (mOverTime?.relationShipNames!!.matches(validate.toRegex())) {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).setContent(mOverTime?.relationShipNames!!.dropLast(1))
                } else {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).setContent(mOverTime?.relationShipNames!!)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
    /**
     * The break-time picker is enabled first, because it depends on both dates existing; then the
     * overtime range is shown formatted.
     */
    fun displayTime() {
        try {

            validateTextChooseBreakTime()
            requireView().findViewById<TextViewWithTitle>(R.id.tvTime).setContent(
                String.format(
                    "%s - %s",
                    convertDateTime(mOverTime?.fromDate ?: ""),
                    convertDateTime(mOverTime?.toDate ?: "")
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Day off (code 4) has no shift, so the shift row is hidden outside isMisa() mode.
     */
    private fun displayWorkingShiftName() {
        requireView().findViewById<TextView>(R.id.tvWorkingShift).text = mOverTime?.workingShiftName
        if (!MISACommon.isMisa() && mOverTime?.overTimeInWorkingShift == 4) {
            requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).visibility = View.GONE
        }
    }
    /**
     * Returns the step after the current one, unless someone other than the requester is editing
     * and a stored nextStep above 0 exists, in which case that stored step is kept. For example,
     * ADD from step 1 gives 2, while an approver editing with nextStep 3 gets 3.
     */
    private fun getStepDefault(currentStep: Int): Int {
        return if (state != EntityState.EDIT || mOverTime?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID || mOverTime?.nextStep == null || mOverTime?.nextStep == 0) {
            currentStep + 1
        } else mOverTime?.nextStep!!
    }

    /**
     * Khởi tạo dữ liệu của đối tượng trước khi thêm/ sửa
     */
    private fun initBaseOvertimeObject(onComplete: () -> Unit) {

        try {
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            when (state) {
                EntityState.ADD -> {

                    // Dates use the yyyy-MM-dd'T'HH:mm:ss.SSS pattern that the time pickers later
                    // parse back with the same pattern.
                    mOverTime = OverTime()
                    mOverTime?.notes = arrayListOf()
                    mOverTime?.fromDate =
                        DateTimeUtil.convertDateToString(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS")
                    mOverTime?.toDate =
                        DateTimeUtil.convertDateToString(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS")
                    mOverTime?.employeeID = userInfo?.employeeID
                    mOverTime?.employeeName = userInfo?.employeeName
                    mOverTime?.jobPositionID = userInfo?.jobPositionID
                    mOverTime?.jobPositionName = userInfo?.jobPositionName
                    mOverTime?.jobTitleID = userInfo?.jobTitleID
                    mOverTime?.jobTitleName = userInfo?.jobTitleName
                    mOverTime?.state = EntityState.ADD
                    mOverTime?.organizationUnitID = userInfo?.organizationUnitID
                    mOverTime?.organizationUnitName = userInfo?.organizationUnitName
                    mOverTime?.overTimeEmployees?.add(
                        AttendanceEmployee(
                            userInfo?.employeeID,
                            userInfo?.employeeCode,
                            userInfo?.fullName,
                            userInfo?.fullName,
                            organizationUnitID = userInfo?.organizationUnitID,
                            organizationUnitName = userInfo?.organizationUnitName,
                            jobPositionID = userInfo?.jobPositionID,
                            jobPositionName = userInfo?.jobPositionName,
                            userID = userInfo?.userID,
                            tenantID = userInfo?.tenantID,
                            state = EntityState.ADD
                        )
                    )

                    // Any value of isApply other than true, including a null mProcess, counts as
                    // no process.
                    val isNotChoosePr = mProcess?.isApply != true
                    if (isNotChoosePr) {

                        val cnBUserOptions = AppPreferences.cacheUserOptionCnb?.userOptions

                        // Outside isMisa() mode, a cached approver who is the current user is
                        // skipped, so nobody approves their own request; otherwise the cached
                        // approver is copied.
                        if (cnBUserOptions?.overtimeEmployee != null) {
                            /*
                            * Không áp dụng quy trình
                            * Cấu hình trên CMS/App không có người tổng hợp -> lấy người duyệt tự CnBUserOptions.overtimeEmployee
                            * */
                            if (!MISACommon.isMisa() && (AppPreferences.cacheUserCAndB?.userInfo?.employeeID == cnBUserOptions.overtimeEmployee?.approvalToID)) {
                            } else {
                                mOverTime?.approvalName =
                                    cnBUserOptions.overtimeEmployee?.approvalName
                                mOverTime?.approvalToID =
                                    cnBUserOptions.overtimeEmployee?.approvalToID
                            }

                        } else
                        /*
                        * Không áp dụng quy trình.
                        * Không cấu hình người tổng hợp -> Lấy quản lý trực tiếp (lấy từ dsach quản lý)
                        * */
                            bindDirectManager()
                        // Without a process, the screen binding starts at once.
                        onComplete()

                    } else {
                        /*
                        * Áp dụng quy trình và đang ở bước 1
                        * Những bước kế tiếp phụ thuộc vào workflow
                        * */
                        val listStep = mProcess?.processApprovalStep
                        // The first step is computed against the request just filled in above, so
                        // the employee and unit fields are already set when conditions are
                        // evaluated.
                        val nextStep = calculateNextStep()
                        if (!listStep.isNullOrEmpty()) {
                            val step = listStep[0]
                            // When the first process step matches the computed step and has
                            // approverType 1, the direct manager is used; any other case falls
                            // back to the cached approver.
                            if (step.stepOrder != null && step.stepOrder == nextStep && step.approverType == 1)
                                bindDirectManager()
                            else {
                                val cnBUserOptions =
                                    AppPreferences.cacheUserOptionCnb?.userOptions

                                if (cnBUserOptions?.overtimeEmployee != null) {
                                    if (!MISACommon.isMisa() && (AppPreferences.cacheUserCAndB?.userInfo?.employeeID == cnBUserOptions.overtimeEmployee?.approvalToID)) {
                                    } else {
                                        mOverTime?.approvalName =
                                            cnBUserOptions.overtimeEmployee?.approvalName
                                        mOverTime?.approvalToID =
                                            cnBUserOptions.overtimeEmployee?.approvalToID
                                    }
                                }
                            }

                            // The prefilled approver is checked against the server before the
                            // screen is bound, and onComplete runs only inside this callback.
                            CnBCommon.checkApproval(
                                EnumTimeKeepingType.REGISTER_OVER_TIME.type,
                                EnumTimeKeepingType.REGISTER_OVER_TIME.subSystemCode,
                                nextStep,
                                mOverTime?.approvalToID ?: 0,
                                mOverTime?.employeeID ?: 0,
                                null
                            ) { hasChange ->
                                if (true != hasChange) {
                                    // An answer other than true clears the prefilled approver.
                                    mOverTime?.approvalName =
                                        null//người duyệt hết hiệu lực thì set lại để người dùng tự chọn Người duyệt
                                    mOverTime?.approvalToID =
                                        null
                                }
                                onComplete()
                            }

                        } else {
                            // A process with no steps skips the approval check and binds at once.
                            onComplete()
                        }
                    }
                    // Runs right after the branch above starts, so with the server check pending
                    // the type may be set before onComplete runs; initView's settings callback
                    // also sets it.
                    if (mOvertime_NotFixOvertimeType) {
                        mOverTime?.overtimeType = 1
                        mOverTime?.overtimeTypeName = getString(R.string.ot_paid)
                        displayOtType()
                    }
                }
                else -> {
                    // For existing requests the binding runs now with the passed-in object, and
                    // onGetDetailOvertimeSuccess rebinds when the server copy arrives.
                    mOverTime?.state = EntityState.EDIT
                    mPresenter.getDetailOvertime(mOverTime?.overTimeID)
                    onComplete()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Attaches every click and text listener. In ADD and EDIT the fields are editable and open
     * pickers. In other states the inputs are locked, navigation arrows and red stars are removed,
     * and only the reason title follows the form rules.
     */
    private fun initListener() {
        try {
            requireView().findViewById<View>(R.id.rlOtType).setOnClickListener {
                // paid (1) or not paid (2) overtime
                if (state == EntityState.ADD || state == EntityState.EDIT) {
                    // The popup starts on the current type; choosing one rewrites the row and
                    // rechecks the send buttons.
                    val popup = OvertimeTypePopupWindow(mActivity, mOverTime?.overtimeType) { type ->
                        mOverTime?.overtimeType = type
                        displayOtType()
                        validateButtonSendNewOvertime()
                    }
                    popup.showAsDropDown(it, 0, 0, Gravity.BOTTOM)
                }
            }
            // Shift option, shift, draft send, note, save, send, back, save-draft and the approval
            // actions are wired in every state; some of the handlers check the state themselves.
            requireView().findViewById<View>(R.id.rlOtInWorkingShift).setOnClickListener { onOtInWorkingShiftClick(it) }
            requireView().findViewById<View>(R.id.rlWorkingShift).setOnClickListener { onWorkingShiftClick(it) }
            requireView().findViewById<View>(R.id.tvSend2).setOnClickListener { onSendDraftClick(it) }
            requireView().findViewById<View>(R.id.icSendNote).setOnClickListener { onSendNoteClick(it) }
            requireView().findViewById<View>(R.id.tvNote).setOnClickListener { onAddNoteClick(it) }
            requireView().findViewById<View>(R.id.tvSave).setOnClickListener { onSendOvertimeWithValidationClick(it) }
            requireView().findViewById<View>(R.id.tvSend).setOnClickListener { onSendOvertimeClick(it) }
            requireView().findViewById<View>(R.id.ivBack).setOnClickListener { onBackClick(it) }
            requireView().findViewById<View>(R.id.tvSaveDraft).setOnClickListener { onNotSendClick(it) }
            requireView().findViewById<View>(R.id.lnReject).setOnClickListener { handleRejectClick(this, it) }
            requireView().findViewById<View>(R.id.lnApprove).setOnClickListener { handleApproveClick(this, it) }
            requireView().findViewById<View>(R.id.lnTransfer).setOnClickListener { handleForwardClick(this, it) }
            requireView().findViewById<View>(R.id.ivOption).setOnClickListener { handleOptionClick(this, it) }
            // Focus on the note field decides whether the bottom bar returns and whether the draft
            // is cleared; see handleFocusChange.
            requireView().findViewById<EditText>(R.id.etNote).setOnFocusChangeListener { _, hasFocus -> handleFocusChange(this, hasFocus) }
            if (state == EntityState.ADD || state == EntityState.EDIT) {
                // Every change to the reason is written into mOverTime at once, so the send check
                // sees the text as typed.
                etReason.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int

                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        mOverTime?.reason = s.toString()
                        validateButtonSendNewOvertime()
                    }


                })

                // The picker starts on the stored break range, or on now when a value is missing
                // or does not parse. EDIT passes BreakTimeDoneListenerB and the other states
                // BreakTimeDoneListenerA.
                tvBreakTimeSheet.setOnClickListener {
                    navigator.addFragment(
                        R.id.flRoot,
                        ChooseTimeForOverTimeFragment.newInstance(
                            DateTimeUtil.convertStringToDate(mOverTime?.breakTimeFrom ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS") ?: Calendar.getInstance().time,
                            DateTimeUtil.convertStringToDate(mOverTime?.breakTimeTo ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS") ?: Calendar.getInstance().time,
                            if (state == EntityState.EDIT) BreakTimeDoneListenerB(this@AddEditOvertime) else BreakTimeDoneListenerA(this@AddEditOvertime)
                        )
                    )
                }
                // The picker starts on the stored overtime range, or on now for missing values;
                // EDIT and the other states get different listener classes, as with the break
                // picker.
                tvTime.setOnClickListener {
                    // start and end of the overtime; the picker refuses an end before the start
                    navigator.addFragment(
                        R.id.flRoot,
                        AbsentTimeFragment.newInstance(
                            DateTimeUtil.convertStringToDate(mOverTime?.fromDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS") ?: Calendar.getInstance().time,
                            DateTimeUtil.convertStringToDate(mOverTime?.toDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS") ?: Calendar.getInstance().time,
                            true,
                            if (state == EntityState.EDIT) AbsentTimeDoneListenerB(this@AddEditOvertime) else AbsentTimeDoneListenerA(this@AddEditOvertime)
                        )
                    )
                }
                // With a process applied outside isMisa() mode, approvers come from the process
                // screen for the step from calculateNextStep, with the current approver
                // preselected. Otherwise ChooseEmployeeActivity opens in single-choice mode, and
                // outside isMisa() mode the request's own employees are excluded.
                tvApprover.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                            val navigator = navigator
                            navigator.addFragment(
                                R.id.flRoot,
                                ChooseProcessApprovalFragment.newInstance(
                                    if (mShowEmployeeOvertime == true) mOverTime?.overTimeEmployees?.map { employee -> employee.employeeID }
                                        ?.joinToString(
                                            ";"
                                        ) else mOverTime?.employeeID.toString(),
                                    null,
                                    mOverTime?.employeeID,
                                    "Overtime",
                                    getString(R.string.approver),
                                    if (mOverTime?.approvalToID != null) AttendanceEmployee(
                                        mOverTime?.approvalToID,
                                        employeeName = mOverTime?.approvalName
                                    ) else null,
                                    calculateNextStep(),

                                    ApproverSelectedLambda(this@AddEditOvertime)
                                )
                            )
                        } else {
                            // The list is rebuilt each time so the picker receives only the
                            // current approver.
                            selectedSingeEmployee?.clear()
                            if (mOverTime?.approvalToID != null) {
                                val pickedAttenEmployee = AttendanceEmployee().apply {
                                    employeeID = mOverTime?.approvalToID
                                    employeeName = mOverTime?.approvalName
                                    isSelected = true
                                }
                                selectedSingeEmployee?.add(pickedAttenEmployee)
                            }
                            val intent = Intent(context, ChooseEmployeeActivity::class.java).apply {
                                putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.approver))
                                putExtra(MISAConstant.SINGLE_CHOOSE_MODE, true)
                                putExtra(
                                    MISAConstant.LIST_SELECTED_EMPLOYEE,
                                    if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(
                                        selectedSingeEmployee
                                    )
                                )
                                putExtra("CHOOSE_EMPLOYEE_TYPE", EChooseEmployee.APPROVER)
                                if (!MISACommon.isMisa()) {
                                    putExtra(
                                        "excludeEmployeeId",
                                        if (mShowEmployeeOvertime == true) mOverTime?.overTimeEmployees?.map { employee -> employee.employeeID }
                                            ?.joinToString(
                                                ";"
                                            ) else mOverTime?.employeeID.toString()
                                    )

                                }


                            }


                            // The choice comes back in onActivityResult, tagged as an approver
                            // choice.
                            startActivityForResult(intent, requestCode)
                        }

                    }
                })
                // Allows several employees only when the settings permit listing them; the current
                // list is sent as JSON so it opens preselected.
                tvOTEmployee.setOnClickListener {
                    val intent = Intent(context, ChooseEmployeeActivity::class.java)
                    intent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, mShowEmployeeOvertime != true)
                    intent.putExtra(
                        MISAConstant.LIST_SELECTED_EMPLOYEE,
                        if (mOverTime?.overTimeEmployees.isNullOrEmpty()) "" else Gson().toJson(
                            mOverTime?.overTimeEmployees
                        )
                    )
                    startActivityForResult(intent, requestCode)
                }
                // Recomputes the total when the break-hours text changes. Emptying the field
                // restores the totals and the presenter's total. Otherwise the total minus the
                // typed break is shown and copied to the presenter; for example, total 8.0 with
                // "1.5" gives break 1.5 and total 6.5.
                etNumberOfBreakTimeSheet.addTextChangedListener {
                    if (it.isNullOrEmptyOrBlankValue()) {
                        if (state == EntityState.EDIT) {
                            if (mOverTime?.breakHour != null) {
                                val data = mOverTime?.breakHour?.toDouble()?.let { breakHour ->
                                    mOverTime?.totalHour?.plus(breakHour)
                                }
                                tvTotalHour.setContent(data.toString())
                            }
                            mPresenter.breakHour = mOverTime?.breakHour?.toDouble()?.let { breakHour ->
                                mOverTime?.totalHour?.plus(breakHour)
                            }
                        }
                        if (mOverTime?.totalHour != null) {
                            tvTotalHour.setContent(mOverTime?.totalHour.toString())
                        } else {
                            tvTotalHour.setContent(totalBreakTimeSheet.toString())
                        }
                        mPresenter.totalHour = totalBreakTimeSheet
                    } else {
                        if (state != EntityState.VIEW && state != EntityState.VIEW_AND_DO_NOTHING) {

                            // In EDIT the saved total already had the saved break removed, so it
                            // is added back before subtracting the new value. For example, saved
                            // total 6.5, saved break 1.5 and "2" typed give 6.0.
                            if (state == EntityState.EDIT) {
                                if (mOverTime?.breakHour == null) {
                                    numberBreakHour = mOverTime?.totalHour?.minus(
                                        it.toString().toDouble()
                                    )

                                } else {
                                    numberBreakHour = mOverTime?.breakHour?.toDouble()?.let { breakHour ->
                                        mOverTime?.totalHour?.plus(
                                            breakHour
                                        )?.minus(it.toString().toDouble())
                                    }

                                }
                                if (it.isNullOrEmptyOrBlankValue()) {
                                    tvTotalHour.setContent(mOverTime?.totalHour.toString())

                                } else {
                                    tvTotalHour.setContent(numberBreakHour.toString())
                                }
                                mPresenter.breakHour = it.toString().toDouble()
                                mPresenter.totalHour = numberBreakHour
                            }
                            // When a calculated total exists, it takes precedence: numberBreakHour
                            // is recomputed from it, and the lines below replace the presenter
                            // values just set.
                            totalBreakTimeSheet?.let { total ->
                                numberBreakHour = total - it.toString().toDouble()
                            }
                            tvTotalHour.setContent(numberBreakHour.toString())
                            mPresenter.breakHour = it.toString().toDouble()
                            mPresenter.totalHour = numberBreakHour
                            // Only values typed while the switch is on are remembered for
                            // checkExceptInteriorTime to restore.
                            if (mHasBreak)
                                textNumberOfBreakTimeSheet = it.toString().toDouble()
                        }
                    }
                }
            } else {
                // Outside ADD and EDIT the switch, break field and reason cannot be changed, and
                // pickers lose their arrows and required marks.
                swExceptInteriorTime.isClickable = false
                etNumberOfBreakTimeSheet.apply {
                    isFocusable = false
                    isClickable = false
                }
                etReason.apply {
                    isFocusable = false
                    isClickable = false
                }
                tvOTEmployee.setIconNavigateVisible(false)
                tvApprover.setIconNavigateVisible(false)
                tvTime.setIconNavigateVisible(false)
                tvBreakTimeSheet.setIconNavigateVisible(false)
                tvOTEmployee.showRedStar(false)
                tvApprover.showRedStar(false)
                tvTime.showRedStar(false)
                // The reason title keeps its required mark only when the form says Reason is
                // required.
                if (!listLayoutForm.isNullOrEmpty()) {
                    var isRequiredReason = false
                    isRequiredReason = listLayoutForm?.find {
                        it.fieldName == "Reason"
                    }?.isRequired == true
                    tvReasonTitle.text = if (isRequiredReason) Html.fromHtml(getString(R.string.reason_ot))
                    else getString(R.string.reason_ot_)
                } else {
                    tvReasonTitle.text = getString(R.string.reason_ot_)
                }
            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only ADD and EDIT open the option popup. Picking an option stores its code and name and
     * clears the shown shift name. Day off hides the shift row and clears the stored shift. Any
     * other option reloads the shift list with that option's filter.
     */
    private fun onOtInWorkingShiftClick(v: View) {
        if (listOf(EntityState.ADD, EntityState.EDIT).contains(state)) {
            val popup = OvertimeInWorkingShiftPopupWindow(
                mActivity,
                listOtInWorkingShift,
                context?.getString(R.string.ot_in_working_shift)
            ) {
                //update UI
                requireView().findViewById<TextView>(R.id.tvOtInWorkingShift).text = listOtInWorkingShift.find { it.isSelected }?.text
                // A new option makes the old shift name meaningless, so its text is cleared.
                requireView().findViewById<TextView>(R.id.tvWorkingShift).text = ""
                requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).setBackgroundColor(
                    if (listOtInWorkingShift.find { it.isSelected }?.text == getString(R.string.day_off)) {
                        ContextCompat.getColor(
                            mActivity,
                            R.color.background
                        )
                    } else {
                        ContextCompat.getColor(mActivity, R.color.white)
                    }
                )
                //get Working Shift
                val selectedIndex = listOtInWorkingShift.indexOf(listOtInWorkingShift.first { it.isSelected })
                // Position maps to a code: 0 is before shift (1), 1 after shift (2), 2 in shift
                // (3), and anything else day off (4) with an empty filter.
                val value = when (selectedIndex) {
                    0 -> {
                        mOverTime?.overTimeInWorkingShift = 1
                        mOverTime?.overTimeInWorkingShiftName = resources.getString(R.string.before_shift)
                        otShiftFilters[0]
                    }
                    1 -> {
                        mOverTime?.overTimeInWorkingShift = 2
                        mOverTime?.overTimeInWorkingShiftName = resources.getString(R.string.after_shift)
                        otShiftFilters[1]
                    }
                    2 ->{
                        mOverTime?.overTimeInWorkingShift = 3
                        mOverTime?.overTimeInWorkingShiftName = resources.getString(R.string.in_shift)
                        otShiftFilters[2]
                    }
                    else -> {
                        mOverTime?.overTimeInWorkingShift = 4
                        mOverTime?.overTimeInWorkingShiftName = resources.getString(R.string.day_off)
                        mOverTime?.workingShiftID = null
                        mOverTime?.workingShiftName = null
                        ""
                    }
                }

                // Shift loading is asynchronous; until it returns, the old list stays in
                // listOvertimeWorkingShift.
                if (selectedIndex != 3) {
                    requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).visibility = View.VISIBLE
                    mPresenter.getOvertimeWorkingShift(value) { workingShifts ->
                        listOvertimeWorkingShift = workingShifts ?: arrayListOf()
                    }
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rlWorkingShift).visibility = View.GONE
                }
            }
            // The popup spans the screen width, and the window behind it is dimmed.
            popup.width = ViewGroup.LayoutParams.MATCH_PARENT
            popup.height = WindowManager.LayoutParams.WRAP_CONTENT
            popup.showAsDropDown(v)
            MISACommon.dimBehind(popup)
        }
    }

    /**
     * Opens only in ADD or EDIT and only after the shifts for the chosen option have loaded;
     * picking one stores its id and name and rechecks the send buttons.
     */
    private fun onWorkingShiftClick(v: View) {
        if (listOf(EntityState.ADD, EntityState.EDIT).contains(state)) {
            if (listOvertimeWorkingShift.isNotEmpty()) {
                val popup = OvertimeWorkingShiftPopup(
                    mActivity,
                    listOvertimeWorkingShift,
                    context?.getString(
                        if (MISACommon.isMisa()) R.string.ot_working_shift else R.string.ot_working_shift_customer
                    )
                ) {
                    //Update UI
                    requireView().findViewById<TextView>(R.id.tvWorkingShift).text = listOvertimeWorkingShift.first { it.isSelected == true }.workingShiftName
                    mOverTime?.workingShiftID = listOvertimeWorkingShift.first { it.isSelected == true }.workingShiftID
                    mOverTime?.workingShiftName = listOvertimeWorkingShift.first { it.isSelected == true }.workingShiftName
                    validateButtonSendNewOvertime()
                }
                popup.width = ViewGroup.LayoutParams.MATCH_PARENT
                popup.height = WindowManager.LayoutParams.WRAP_CONTENT
                popup.showAsDropDown(v)
                MISACommon.dimBehind(popup)
            }
        }
    }

    /**
     * Marks the request waiting for approval and sends it as a draft submission, without running
     * canSendNewOverTime.
     */
    private fun onSendDraftClick(v: View) {
        mOverTime?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        mPresenter.sendOvertimeDraft(mOverTime!!)
    }

    private fun onSendNoteClick(v: View) {
        sendNote()
    }

    /**
     * Starts a fresh note: any note being edited and its attachments are dropped, the input is
     * opened with the keyboard and, in ADD, the bottom buttons are hidden.
     */
    private fun onAddNoteClick(v: View) {
        editNote = null
        listNoteFileInput.clear()
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        // The list was cleared just above, so this hides the image row.
        requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility = if (listNoteFileInput.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        }
    }

    /**
     * Sends the request without changing its status, once the form passes. Outside isMisa() mode
     * with an unfixed type, a missing type gets a toast instead.
     */
    private fun onSendOvertimeClick(v: View) {
        if (canSendNewOverTime()) {
            if (!MISACommon.isMisa() && mOvertime_NotFixOvertimeType) {
                if (mOverTime?.overtimeType != null) {
                    addEditOvertime(mOverTime!!)
                    mRefreshConsumer?.invoke()
                } else {
                    val content = getString(R.string.ot_type_can_not_be_blank)
                    MISACommon.showToastError(mActivity, content, Toast.LENGTH_LONG)
                }
            } else {
                addEditOvertime(mOverTime!!)
                mRefreshConsumer?.invoke()
            }
        }
    }

    /**
     * The Save action. Once the form passes, the status is set to waiting for approval before
     * saving. A request with no overtime employees first asks for confirmation and saves only when
     * it is accepted.
     */
    private fun onSendOvertimeWithValidationClick(v: View) {
        if (canSendNewOverTime()) {
            if (MISACommon.isMisa()) {
                val minHour = 0.0
                val maxHour = mPresenter.totalHour ?: 0.0
                val breakHour = mPresenter.breakHour ?: 0.0
                if (breakHour < minHour || breakHour > maxHour) {
                    val content = getString(R.string.validate_total_hour)
                    MISACommon.showToastError(mActivity, content)
                }
            }
            if (mOverTime?.overTimeEmployees.isNullOrEmpty()) {
                val dialog = DialogMessage.newInstance(null, getString(R.string.confirm_send_ot), true)
                dialog.setOnClickAccept {
                    mOverTime?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
                    addEditOvertime(mOverTime!!)
                }
                dialog.show(requireFragmentManager())
            } else {
                mOverTime?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
                addEditOvertime(mOverTime!!)
            }
        }
    }

    /**
     * Hides the keyboard before leaving, so it does not stay up over the previous screen.
     */
    private fun onBackClick(v: View) {
        MISACommon.hideKeyBoard(requireContext())
        navigator.popFragment()
    }

    /**
     * Saves the request as a draft (NOT_SEND) once the form passes. With a process applied outside
     * isMisa() mode it starts at step 1 with the computed next step; otherwise it is marked
     * outside any process.
     */
    private fun onNotSendClick(v: View) {
        if (canSendNewOverTime()) {
            mOverTime?.status = ELeaveApplicationStatus.NOT_SEND.code
            if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                mOverTime?.IsProcess = true
                mOverTime?.step = 1
                mOverTime?.nextStep = calculateNextStep()
            }
            else
                mOverTime?.IsProcess = false
            addEditOvertime(mOverTime ?: OverTime())
        }
    }

    private fun onCancelNoteClick(v: View) {
        editNote = null
        listNoteFileInput.clear()
        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
        }
    }

    /**
     * Hàm vào đây khi có sự thay đổi focus
     *
     * @param hasFocus có hoặc không
     */
    private fun handleFocusChange(fragment: AddEditOvertime, hasFocus: Boolean) {
        try {
            if ((fragment.requireView().findViewById<View>(R.id.etReason) == null || fragment.requireView().findViewById<View>(R.id.etReason).isFocused) &&
                (fragment.requireView().findViewById<View>(R.id.etNumberOfBreakTimeSheet) == null || fragment.requireView().findViewById<View>(R.id.etNumberOfBreakTimeSheet).isFocused)) {
                return
            }
            //Xử lý khi mất focus
            if (!hasFocus) {
                if (fragment.state == EntityState.ADD) {
                    fragment.requireView().findViewById<View>(R.id.rlBottomButton).visibility = View.VISIBLE
                    fragment.requireView().findViewById<View>(R.id.rlBottomAction).visibility = View.GONE

                    fragment.requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = if (fragment.fromCameraActivity) View.VISIBLE else View.GONE
                    fragment.requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = if (fragment.fromCameraActivity) View.GONE else View.VISIBLE
                    fragment.requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility = if (fragment.fromCameraActivity) View.VISIBLE else View.GONE
                }
                // The draft text, the note being edited and its attachments are wiped only when
                // focus was not lost to the image picker or the camera.
                if (!fragment.onClickChooseImageComment && !fragment.fromCameraActivity) { //Reset note when it is in initial
                    fragment.requireView().findViewById<EditText>(R.id.etNote).setText("")
                    fragment.editNote = null
                    fragment.listNoteFileInput.clear()

                    //notifyDataSetChanged
                    fragment.noteImageInputAdapter?.notifyDataSetChanged()
                }
            } else {
                //Xử lý khi có focus
                if (fragment.requireView().findViewById<View>(R.id.etReason) != null && !fragment.requireView().findViewById<View>(R.id.etReason).isFocused &&
                    fragment.requireView().findViewById<View>(R.id.etNumberOfBreakTimeSheet) != null && !fragment.requireView().findViewById<View>(R.id.etNumberOfBreakTimeSheet).isFocused) {
                    // Posted so the scroll runs after the keyboard and layout changes have been
                    // applied.
                    fragment.requireView().findViewById<NestedScrollView>(R.id.nsv).post { scrollToNoteInput(fragment) }
                }
            }
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    /**
     * Hàm cuộn xuống phần nhập note
     */
    private fun scrollToNoteInput(fragment: AddEditOvertime) {
        fragment.requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
        fragment.requireView().findViewById<EditText>(R.id.etNote).requestFocus()
    }

    /**
     * sự kiện bấm trên mobile
     * @param view
     */
    private fun handleRejectClick(fragment: AddEditOvertime, view: View) {
        RejectDialog(arrayListOf(fragment.mOverTime!!)) {
            MISACommon.hideKeyBoard(fragment.requireContext())
            fragment.navigator.popFragment()
        }.show(fragment.mActivity.supportFragmentManager)
    }

    /**
     * sự kiện bấm trên mobile
     * @param view
     */
    private fun handleApproveClick(fragment: AddEditOvertime, view: View) {
        //Kiểm tra đơn có hết hạn duyệt không
        if (!MISACommon.isMisa()) {
            fragment.mPresenter.checkOverDue(fragment.mOverTime?.overTimeID.toString()) { res: OverdueResponse? ->
                if (res != null) {
                    if (res.isAllValid == true) {
                        //Kiểm tra quy trình có hợp lệ
                        if (fragment.mOverTime?.IsProcess == true && fragment.mOverTime?.nextStep == -1) {
                            ModernDialogInfo.newInstance(
                                fragment.getString(R.string.notification),
                                fragment.getString(R.string.process_changed)
                            ).show(fragment.childFragmentManager)
                            return@checkOverDue
                        }
                        fragment.approveApplication()
                    } else if (res.isAllExpired == true) {
                        ModernDialogInfo.newInstance(
                            fragment.getString(R.string.notification),
                            fragment.getString(R.string.application_approve_overdue)
                        ).show(fragment.childFragmentManager)
                    }
                } else {
                    MISACommon.showToastError(
                        fragment.requireContext(),
                        fragment.getString(R.string.ApplicationError)
                    )
                }
            }
        } else {
            fragment.approveApplication()
        }
    }

    /**
     * sự kiện bấm trên mobile
     * @param view
     */
    private fun handleForwardClick(fragment: AddEditOvertime, view: View) {
        if (!MISACommon.isMisa()) {
            if (fragment.mProcess?.isApply == true) {
                // IsProcess can hold an integer, a double or a boolean, so all three forms of
                // "true" are tested.
                if (arrayListOf(1, 1.0, true).contains(fragment.mOverTime?.IsProcess)) {
                    //Kiểm tra quy trình có hợp lệ
                    if (fragment.mOverTime?.nextStep == -1) {
                        ModernDialogInfo.newInstance(
                            fragment.getString(R.string.notification),
                            fragment.getString(R.string.process_changed)
                        ).show(fragment.childFragmentManager)
                        return
                    }
                    // Candidates are the request's own employees: all of them joined with ";" when
                    // several may be listed, otherwise only the requester.
                    val newUserForwardID = if (fragment.mShowEmployeeOvertime == true) {
                        fragment.mOverTime?.overTimeEmployees?.map {
                            it.employeeID
                        }?.joinToString(separator = ";")
                    } else {
                        fragment.mOverTime?.employeeID.toString()
                    }
                    //Mở dialog và chuyển tiếp ứng dụng
                    ForwardDialog(
                        newUserForwardID,
                        fragment.mOverTime?.overTimeID,
                        fragment.mOverTime?.employeeID,
                        fragment.mOverTime?.nextStep,
                        arrayListOf(fragment.mOverTime!!)
                    ) {
                        MISACommon.hideKeyBoard(fragment.requireContext())
                        fragment.navigator.popFragment()
                    }.show(fragment.mActivity.supportFragmentManager)
                    return
                }
            }
        }
        val newUserForwardID = if (fragment.mShowEmployeeOvertime == true) {
            fragment.mOverTime?.overTimeEmployees?.map {
                it.employeeID
            }?.joinToString(separator = ";")
        } else {
            fragment.mOverTime?.employeeID.toString()
        }
        //Mở dialog và chuyển tiếp ứng dụng
        ForwardDialog(
            newUserForwardID,
            fragment.mOverTime?.overTimeID,
            fragment.mOverTime?.employeeID,
            -99,
            arrayListOf(fragment.mOverTime!!)
        ) {
            MISACommon.hideKeyBoard(fragment.requireContext())
            fragment.navigator.popFragment()
        }.show(fragment.mActivity.supportFragmentManager)
    }

    /**
     * sự kiện bấm trên mobile
     * @param view
     */
    private fun handleOptionClick(fragment: AddEditOvertime, view: View) {
        val mLeaveApplicationEntity = LeaveApplicationEntity(
            approvalToID = fragment.mOverTime?.approvalToID,
            Status = fragment.mOverTime?.status
        )
        if (fragment.ofMe == false) {
            when (true) {
                arrayListOf(
                    ELeaveApplicationStatus.APPROVED.code,
                    ELeaveApplicationStatus.REJECTED.code
                ).contains(mLeaveApplicationEntity.Status) && MISACommon.isMisa() -> {
                    fragment.showPopupLeaveApplicationOption(mLeaveApplicationEntity)
                }
                else -> {
                    val popup = ItemOptionPopup(fragment.mActivity, EditOvertimeOptionCallback(fragment))
                    // The popup receives a "Overtime/<id>" suffix, for example "Overtime/42".
                    popup.suffix = String.format("%s/%s", "Overtime", fragment.mOverTime?.overTimeID)
                    popup.isProcess = listOf<Any?>(1, 1.0, true).contains(fragment.mOverTime?.IsProcess)
                    popup.status =
                        ELeaveApplicationStatus.enumOf(fragment.mOverTime?.status)
                    popup.showAsDropDown(
                        fragment.requireView().findViewById<ImageView>(R.id.ivOption),
                        0,
                        0,
                        Gravity.BOTTOM
                    )
                    MISACommon.dimBehind(popup)
                }
            }
        } else {
            fragment.showPopupLeaveApplicationOption(mLeaveApplicationEntity)
        }
    }

    // Sends the typed note: either adds a new note or edits the existing one,
    // uploading any attached files that have no file id yet first.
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
     * Does nothing when there is neither text nor an attachment. A new note in ADD is only added
     * to the front of mOverTime.notes, so it is saved with the request. A new note elsewhere goes
     * to the presenter with state 1. An edited note is changed in place, and outside ADD it is
     * also sent with state 2 and its noteID. Attachments without a fileId are uploaded first,
     * behind a loading dialog.
     */
    private fun sendNote() {
        if (etNote.text.isNullOrEmptyOrBlankValue() && listNoteFileInput.isEmpty()) return
        if (editNote == null) {
            if (state == EntityState.ADD) {
                if (listNoteFileInput.isNotEmpty()){
                    showDialogLoading()
                    // Text is read from etNote inside the upload callback, so it is cleared only
                    // after the upload returns.
                    noteFragment?.uploadImage(listNoteFileInput) { files ->
                        hideDialogLoading()
                        if (mOverTime?.notes != null)
                            mOverTime?.notes?.add(
                                0,
                                Note(
                                    content = etNote.text.toString(),
                                    category = ENoteType.OVER_TIME.value,
                                    createdUserID = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                    employeeName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                    tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                    createdDate = convertDateToString(Calendar.getInstance().time),
                                    state = EntityState.ADD,
                                    fileAttachs = Gson().toJson(files)
                                )
                            )
                        noteFragment?.fullNote = mOverTime?.notes
                        etNote.setText(null)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                }else {
                    // Without attachments the note is added synchronously and stamped with the
                    // current time in the same pattern as the request dates.
                    if (mOverTime?.notes != null)
                        mOverTime?.notes?.add(
                            0,
                            Note(
                                content = etNote.text.toString(),
                                category = ENoteType.OVER_TIME.value,
                                createdUserID = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                employeeName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                createdDate = DateTimeUtil.convertDateToString(
                                    Calendar.getInstance().time,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                ),
                                state = EntityState.ADD
                            )
                        )
                    noteFragment?.fullNote = mOverTime?.notes
                    context?.let { MISACommon.hideKeyBoard(it) }
                    etNote.setText(null)
                }
            } else {
                if (listNoteFileInput.isNotEmpty()){
                    showDialogLoading()
                    noteFragment?.uploadImage(listNoteFileInput) {files ->
                        hideDialogLoading()
                        // The server result arrives in onAddEditNoteSuccess, which clears the
                        // draft and shows the saved note.
                        mPresenter.addEditNote(
                            content = etNote.text.toString(),
                            attendanceId = mOverTime?.overTimeID ?: 0,
                            state = 1,
                            noteId = null,
                            fileAttach =  Gson().toJson(files)
                        )
                        etNote.setText(null)
                    }
                }else {
                    mPresenter.addEditNote(
                        content = etNote.text.toString(),
                        attendanceId = mOverTime?.overTimeID ?: 0,
                        state = 1,
                        noteId = null,
                        fileAttach =  Gson().toJson(arrayListOf<DataUploadFileEntity>())
                    )
                    etNote.setText(null)
                }
            }
        } else {
            if (state == EntityState.ADD) {
                // Only attachments without a fileId are uploaded; those already on the server keep
                // their ids.
                if (listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(
                        ArrayList(listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.map { it })
                    ) { files ->
                        hideDialogLoading()
                        editNote?.content = etNote.text.toString()
                        // Kept attachments come first and newly uploaded ones follow. For example,
                        // two kept files and one upload give three entries in that order.
                        val listFile = arrayListOf<DataUploadFileEntity>().apply {
                            addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }.map { file ->
                                DataUploadFileEntity().apply {
                                    fileID = file.fileId
                                    fileName = file.fileName
                                }
                            }.toList())
                            addAll(files.map {
                                // Serialising and parsing again turns each upload result into a
                                // DataUploadFileEntity.
                                Gson().fromJson(
                                    Gson().toJson(it),
                                    DataUploadFileEntity::class.java
                                )
                            }.toList())
                        }
                        editNote?.fileAttachs = Gson().toJson(listFile)
                        // In ADD the edit ends here, because no server call follows.
                        editNote = null
                        listNoteFileInput.clear()
                        noteFragment?.fullNote = mOverTime?.notes
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    editNote?.content = etNote.text.toString()
                    editNote?.fileAttachs = Gson().toJson(
                        listNoteFileInput.map { file ->
                            DataUploadFileEntity().apply {
                                fileID = file.fileId
                                fileName = file.fileName
                            }
                        }.toList()
                    )
                    editNote = null
                    listNoteFileInput.clear()
                    noteFragment?.fullNote = mOverTime?.notes
                    context?.let { MISACommon.hideKeyBoard(it) }
                }
            } else {
                if (listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.isNotEmpty()) {
                    showDialogLoading()
                    noteFragment?.uploadImage(
                        ArrayList(listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() }.map { it })
                    ) { files ->
                        hideDialogLoading()
                        editNote?.content = etNote.text.toString()
                        val listFile = arrayListOf<DataUploadFileEntity>().apply {
                            addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }.map { file ->
                                DataUploadFileEntity().apply {
                                    fileID = file.fileId
                                    fileName = file.fileName
                                }
                            }.toList())
                            addAll(files.map {
                                Gson().fromJson(
                                    Gson().toJson(it),
                                    DataUploadFileEntity::class.java
                                )
                            }.toList())
                        }
                        editNote?.fileAttachs = Gson().toJson(listFile)
                        // The edited attachments are sent with state 2 and the note's id, so the
                        // server updates that note rather than adding one.
                        mPresenter.addEditNote(
                            content = etNote.text.toString(),
                            attendanceId = mOverTime?.overTimeID ?: 0,
                            state = 2,
                            noteId = editNote?.noteID,
                            fileAttach = editNote?.fileAttachs
                        )
                        editNote = null
                        listNoteFileInput.clear()
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                }else {
                    editNote?.content = etNote.text.toString()
                    editNote?.fileAttachs = Gson().toJson(
                        listNoteFileInput.map { file ->
                            DataUploadFileEntity().apply {
                                fileID = file.fileId
                                fileName = file.fileName
                            }
                        }.toList()
                    )
                    // editNote is left set here; onAddEditNoteSuccess clears it when the server
                    // answers.
                    mPresenter.addEditNote(
                        content = etNote.text.toString(),
                        attendanceId = mOverTime?.overTimeID ?: 0,
                        state = 2,
                        noteId = editNote?.noteID,
                        fileAttach = editNote?.fileAttachs
                    )
                }

            }
        }
    }

    /**
     * Makes the switch match mHasBreak.
     */
    fun setUpViewExceptInteriorTime() {
        try {
            view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked = mHasBreak
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun setUpViewNumberOfBreakTimeSheet() {
        try {
            // The switch state and the break-sheet visibility both follow mHasBreak,
            // so they never disagree.
            if (mHasBreak) {
                view!!.findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility = View.VISIBLE
                view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked = true
            } else {
                view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked = false
                view!!.findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Opens the owner option popup. Approve and reject click the matching bottom-bar buttons, so
     * they run the same checks. Send resubmits through sendOvertimeDraft. Delete asks for
     * confirmation first. Edit closes this screen and opens a new EDIT instance for the same
     * request with an empty refresh callback.
     */
    private fun showPopupLeaveApplicationOption(mLeaveApplicationEntity: LeaveApplicationEntity) {
        try {
            val popup = OwnerLeaveApplicationOptionPopup(mActivity, object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                override fun onApprove() {
                    // performClick reuses the bar's handler, so the overdue and process checks in
                    // handleApproveClick still apply.
                    view!!.findViewById<LinearLayout>(R.id.lnApprove).performClick()
                }

                override fun onSend() {
                    mPresenter.sendOvertimeDraft(mOverTime!!)
                }

                override fun onReject() {
                    view!!.findViewById<LinearLayout>(R.id.lnReject).performClick()
                }

                override fun onDelete() {
                    val dialog = DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance), true)
                    dialog.onClickAccept = OnDeleteOvertimeAccept(this@AddEditOvertime)
                    dialog.show(fragmentManager!!)
                }

                override fun onEdit() {
                    navigator.popFragment()
                    navigator.addFragment(R.id.flRoot, newInstance(ofMe,
                            EntityState.EDIT,
                            mOverTime,
                            { }
                    ), false, 0)
                }

            })
            // The popup receives a "Overtime/<id>" suffix, the process flag, the status and the
            // small entity built by handleOptionClick.
            popup.suffix = String.format("%s/%s", "Overtime", mOverTime?.overTimeID)
            // isProcess may come back as a number or a boolean
            popup.isProcess = mOverTime?.IsProcess == 1 || mOverTime?.IsProcess == 1.0 || mOverTime?.IsProcess == true
            popup.status = ELeaveApplicationStatus.enumOf(mOverTime?.status)
            popup.mLeaveApplicationEntity = mLeaveApplicationEntity
            popup.showAsDropDown(view!!.findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM)
            MISACommon.dimBehind(popup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Clears the approver when that person is also one of the overtime employees, then refreshes
     * the approver row and the send buttons; the loop stops at the first match.
     */
    private fun validateApprover() {
        try {
            val approvers = mOverTime?.overTimeEmployees ?: arrayListOf()
            for (item in approvers) {
                if (item.employeeID == mOverTime?.approvalToID) {
                    mOverTime?.approvalToID = null
                    mOverTime?.approvalName = null
                    displayApprover()
                    validateButtonSendNewOvertime()
                    break
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Only changes opacity, 1.0 when the form passes and 0.5 when it fails. The buttons stay
     * clickable, which is why each send handler runs canSendNewOverTime again.
     */
    fun validateButtonSendNewOvertime() {
        try {
            if (canSendNewOverTime()) {
                view!!.findViewById<TextView>(R.id.tvSend).alpha = 1.0f
                view!!.findViewById<TextView>(R.id.tvSaveDraft).alpha = 1.0f
                view!!.findViewById<TextView>(R.id.tvSave).alpha = 1.0f
            } else {
                view!!.findViewById<TextView>(R.id.tvSend).alpha = 0.5f
                view!!.findViewById<TextView>(R.id.tvSaveDraft).alpha = 0.5f
                view!!.findViewById<TextView>(R.id.tvSave).alpha = 0.5f
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The break-time picker is enabled, with a white background, only when both overtime dates
     * exist; otherwise it is disabled and uses the grey background colour.
     */
    fun validateTextChooseBreakTime() {
        try {
            val txt = view!!.findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet)
            txt.isEnabled = !mOverTime?.fromDate.isNullOrEmptyOrBlankValue() && !mOverTime?.toDate.isNullOrEmptyOrBlankValue()
            txt.setBackgroundColor(if (!mOverTime?.fromDate.isNullOrEmptyOrBlankValue() && !mOverTime?.toDate.isNullOrEmptyOrBlankValue()) ContextCompat.getColor(mActivity, R.color.white) else ContextCompat.getColor(mActivity, R.color.background))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Tính bước cho quy trình
     */
    fun calculateNextStep(): Int {
        if (!MISACommon.isMisa() && state == EntityState.EDIT &&
            mOverTime?.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
            return mOverTime?.step!!
        }
        var nextStep = if (state == EntityState.ADD) 1
        else if (state == EntityState.EDIT) {
            if (!MISACommon.isMisa() && mOverTime?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) 1 else (mOverTime?.step
                ?: 2)
        } else if (state != EntityState.VIEW) 1 else (mOverTime?.step
            ?: 2)
        try {
            // Validity flags are reset on every step, so results from an earlier call cannot count
            // toward this one.
            mProcess?.processApprovalStep?.forEach {
                it.stepDetails?.forEach { it.isValid = false }
            }
            // Conditions name fields by their serialised JSON names, so the request is turned into
            // a JSONObject and read by those names.
            val overtime = JSONObject(Gson().toJson(mOverTime))

            val processStep = mProcess?.processApprovalStep

            if (!processStep.isNullOrEmpty()) {
                // The start step is 1-based; step 1 reads index 0.
                val currentStepInfo = processStep[nextStep - 1]

                val stepDetails = currentStepInfo.stepDetails
                val listGroup = hashSetOf<Int>()
                if (!stepDetails.isNullOrEmpty()) {
                    stepDetails.forEach { stepDetail ->
                        listGroup.add(stepDetail.conditionGroupID)
                        // A field missing from the JSON makes get throw, which is logged and
                        // treated as null.
                        val valueField = try {
                            overtime.get(stepDetail.conditionFieldName)
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                            null
                        }
                        val conditionType = EConditionType.enumOf(stepDetail.conditionType)
                        when (conditionType) {
                            EConditionType.CHOOSE_ONE -> {
                                // CHOOSE_ONE compares against a single id. For example, with
                                // conditionValueID "2", EQUAL holds when the field is 2 and
                                // DIFFERENT holds for any other value, including null.
                                val valueCompare = stepDetail.conditionValueID?.toInt()
                                when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                    EOperatorType.EQUAL -> {
                                        if (valueField == valueCompare) {
                                            stepDetail.isValid = true
                                        }
                                    }
                                    EOperatorType.DIFFERENT -> {
                                        if (valueField != valueCompare) {
                                            stepDetail.isValid = true
                                        }
                                    }
                                    else -> {}
                                }
                            }
                            EConditionType.CHOOSE_MANY -> {
                                // CHOOSE_MANY and CHOOSE_ORGANIZATION split the ids on ";". For
                                // example, "3;5" holds for a field of 5 under EQUAL. An empty or
                                // missing list leaves the detail invalid under either operator.
                                val valuesCompare =
                                    stepDetail.conditionValueID?.split(";")?.map { it.toInt() }
                                if (!valuesCompare.isNullOrEmpty()) {
                                    when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (valuesCompare.contains(valueField)) {
                                                stepDetail.isValid = true
                                            }
                                        }
                                        EOperatorType.DIFFERENT -> {
                                            if (!valuesCompare.contains(valueField)) {
                                                stepDetail.isValid = true
                                            }
                                        }
                                        else -> {}
                                    }
                                }
                            }
                            EConditionType.CHOOSE_ORGANIZATION -> {
                                val valuesCompare =
                                    stepDetail.conditionValueID?.split(";")?.map { it.toInt() }
                                if (!valuesCompare.isNullOrEmpty()) {
                                    when (EOperatorType.enumOf(stepDetail.operatorType)) {
                                        EOperatorType.EQUAL -> {
                                            if (valuesCompare.contains(valueField)) {
                                                stepDetail.isValid = true
                                            }
                                        }

                                        EOperatorType.DIFFERENT -> {
                                            if (!valuesCompare.contains(valueField)) {
                                                stepDetail.isValid = true
                                            }
                                        }

                                        else -> {}
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                }
                // A step with no details has no groups, so the default step applies.
                if (listGroup.size <= 0) {
                    return getStepDefault(nextStep)
                }

                // Groups are visited in HashSet order rather than in the order they appear in
                // stepDetails, and the first group found whose details all hold decides.
                listGroup.toTypedArray().forEach { groupId ->
                    val detailCheck =
                        currentStepInfo.stepDetails?.filter { it.conditionGroupID == groupId }
                    if (!detailCheck.isNullOrEmpty()) {
                        val numValid = detailCheck.count { it.isValid }
                        if (numValid == detailCheck.size) {
                            // A group whose details all pass jumps to its action step. For
                            // example, with start 1 and no action step set, the result is 2.
                            nextStep = detailCheck[0].conditionActionStep ?: (nextStep + 1)
                            return nextStep
                        }
                    }
                }
            }
            return getStepDefault(nextStep)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            return getStepDefault(nextStep)
        }
    }

    /**
     * Outside isMisa() mode it shows a loading dialog, fetches the process for the request (the
     * current user and no id in ADD), stores it in mProcess and then runs the consumer. In
     * isMisa() mode the consumer runs at once and mProcess is left as it was.
     */
    fun checkProcess(
        consumer: () -> Unit
    ) {
        if (!MISACommon.isMisa()) {
            showDialogLoading()
            val employeeID = if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.employeeID else mOverTime?.employeeID
            val overtimeID = if (state == EntityState.ADD) null else mOverTime?.overTimeID
            CnBCommon.getCnbProcess(
                employeeID,
                overtimeID,
                EnumTimeKeepingType.REGISTER_OVER_TIME.type,
                EnumTimeKeepingType.REGISTER_OVER_TIME.subSystemCode
            ) {
                hideDialogLoading()
                mProcess = it
                consumer.invoke()
            }
        } else
            consumer.invoke()
    }

    /**
     * Formats a date in the same yyyy-MM-dd'T'HH:mm:ss.SSS pattern used for the request dates.
     */
    fun convertDateToString(date: Date?): String? {
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    /**
     * Sets up the screen in order. It asks for form rules and settings, builds the shift options,
     * preloads shifts for an edited request, adjusts rows for isMisa() mode, creates the note list
     * and listeners, checks the process before building or loading the request, and attaches the
     * note fragment. The server answers arrive later, in any order.
     */
    override fun initView(view: View) {
        try {
            if (!MISACommon.isMisa()) {
                // Outside isMisa() mode, form rules set the red stars on break time, reason and
                // relater, then recheck the send buttons; with no rules, the reason is marked
                // required.
                CnBCommon.getLayoutForm(EnumTimeKeepingType.REGISTER_OVER_TIME.subSystemCode) {
                    listLayoutForm = it
                    if (listLayoutForm.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvReasonTitle).text =
                            Html.fromHtml(getString(R.string.reason_ot))
                    } else {
                        val isRequireBreakTime =
                            listLayoutForm?.find { it.fieldName == "BreakTimeFrom" }?.isRequired == true ||
                                    listLayoutForm?.find { it.fieldName == "BreakTimeTo" }?.isRequired == true
                        requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet)
                            .showRedStar(isRequireBreakTime)
                        val isRequireReason =
                            listLayoutForm?.find { it.fieldName == "Reason" }?.isRequired == true
                        requireView().findViewById<TextView>(R.id.tvReasonTitle).text =
                            if (isRequireReason) Html.fromHtml(getString(R.string.reason_ot)) else getString(
                                R.string.reason_ot_
                            )
                        val isRequireRelaterName =
                            listLayoutForm?.find { it.fieldName == "RelationShipNames" }
                                ?.let {
                                    it.isRequired == true
                                } ?: false
                        requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                            .showRedStar(isRequireRelaterName)
                        validateButtonSendNewOvertime()
                    }

                }
            }
            // The keyboard stays open when the user touches outside a text field, so the note and
            // reason inputs keep it while scrolling.
            isHideKeyBroadWhenTouchOutSiteEditText = false
            val before = getString(R.string.before_shift)
            val after = getString(R.string.after_shift)
            val inShift = getString(R.string.in_shift)
            val dayOff = getString(R.string.day_off)
            // The four options, in this order: before shift, after shift, in shift, day off (codes
            // 1 to 4). An edit starts with its saved option selected, and with its saved shift
            // selected in that option's shifts, as if they had been picked again.
            listOtInWorkingShift = arrayListOf(
                OtInWorkingShiftObject(mOverTime?.overTimeInWorkingShift == 1, before),
                OtInWorkingShiftObject(mOverTime?.overTimeInWorkingShift == 2, after),
                OtInWorkingShiftObject(mOverTime?.overTimeInWorkingShift == 3, inShift),
                OtInWorkingShiftObject(mOverTime?.overTimeInWorkingShift == 4, dayOff),
            )
            // In ADD mOverTime is still null at this point, so no option is preselected and
            // nothing is preloaded.
            val savedOption = mOverTime?.overTimeInWorkingShift
            if (state == EntityState.EDIT && savedOption != null && savedOption in 1..3) {
                // Reloads the saved option's shifts and marks the saved shift selected, so an
                // untouched edit still passes canSendNewOverTime.
                mPresenter.getOvertimeWorkingShift(otShiftFilters[savedOption - 1]) { workingShifts ->
                    listOvertimeWorkingShift = workingShifts ?: arrayListOf()
                    listOvertimeWorkingShift.find { it.workingShiftID == mOverTime?.workingShiftID }?.isSelected = true
                    validateButtonSendNewOvertime()
                }
            }
            if (!MISACommon.isMisa()) {
                // Outside isMisa() mode, three settings are read together. The answer may arrive
                // after the view is gone, which is why it returns early then.
                CnBCommon.getMultipleConfig(
                    arrayListOf(
                        "ApplicationRules_AllowRequestForOther",
                        "ApplicationRules_AllowRequestForOther_OverTime",
                        "Overtime_NotFixOvertimeType"
                    )
                ) { list ->
                    if (this.view == null)
                        return@getMultipleConfig
                    // Requests for others need both the general setting and the overtime-specific
                    // setting set to "true"; anything else hides the employee row.
                    if (list?.find { it?.configKey == "ApplicationRules_AllowRequestForOther" }?.configValue == "true") {
                        if (list.find { it?.configKey == "ApplicationRules_AllowRequestForOther_OverTime" }?.configValue == "true") {
                            requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).visibility =
                                View.VISIBLE
                            mShowEmployeeOvertime = true
                        } else {
                            requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).visibility =
                                View.GONE
                            mShowEmployeeOvertime = false
                        }
                    } else {
                        requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).visibility =
                            View.GONE
                        mShowEmployeeOvertime = false
                    }
                    // An unfixed type shows the type row, and a new request defaults to paid (1).
                    if (list?.find { it?.configKey == "Overtime_NotFixOvertimeType" }?.configValue == "true") {
                        mOvertime_NotFixOvertimeType = true
                        requireView().findViewById<RelativeLayout>(R.id.rlOtType).visibility =
                            View.VISIBLE
                        if (state == EntityState.ADD) {
                            mOverTime?.overtimeType = 1
                            mOverTime?.overtimeTypeName = getString(R.string.ot_paid)
                        }
                        displayOtType()
                    }
                }
            }
            // isMisa() mode hides note attachments, relaters, the break-time picker, the shift
            // option row and the type row, and shows the margin, the total-hours row and the break
            // switch; the other mode does the reverse.
            if (MISACommon.isMisa()) {
                view.findViewById<LinearLayout>(R.id.lnNoteAttact).visibility = View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.lnNoteAttact).visibility = View.VISIBLE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
            } else {
                view.findViewById<View>(R.id.viewMarginStart).visibility = View.GONE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<LinearLayout>(R.id.lnRelater).visibility = View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.lnRelater).visibility = View.VISIBLE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<LinearLayout>(R.id.llTotalHour).visibility = View.VISIBLE
            } else {
                view.findViewById<LinearLayout>(R.id.llTotalHour).visibility = View.GONE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).visibility = View.GONE
            } else {
                view.findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).visibility = View.VISIBLE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<RelativeLayout>(R.id.llSwitchCompat).visibility =
                    View.VISIBLE
            } else {
                view.findViewById<RelativeLayout>(R.id.llSwitchCompat).visibility =
                    View.GONE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<LinearLayout>(R.id.lnOtInWorkingShift).visibility =
                    View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.lnOtInWorkingShift).visibility =
                    View.VISIBLE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<LinearLayout>(R.id.lnOtType).visibility = View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.lnOtType).visibility = View.VISIBLE
            }
            // The shift row's label differs between the two modes.
            view.findViewById<TextView>(R.id.t2).text =
                if (MISACommon.isMisa()) getString(R.string.ot_working_shift) else getString(R.string.ot_working_shift_customer)
            // The attachment adapter must exist before the note callbacks below can add files to
            // it.
            initRvNoteImage()
            // Listeners are attached before the process check, so the fields react even while the
            // request is still being built.
            initListener()
            checkProcess {
                // The process check completes later, so the base object is built only while the
                // view still exists; then the screen is bound from it (times, approver, the state's title and actions).
                if (this.view != null) {
                    // InitOvertimeViewLambda receives this fragment and runs once the base object
                    // is ready.
                    initBaseOvertimeObject(InitOvertimeViewLambda(this))
                }
            }
            /** # Note
             * */
            noteFragment = NoteFragmentForAllApplication.newInstance(this,
                onChooseImage = { boolean, fileModel ->
                    fromCameraActivity = boolean
                    // check xem có phải click vào ảnh ở comment hay không.
                    // cần để biết có bắt hiện bàn phím hay không
                    onClickChooseImageComment = false
                    if (fileModel.isNotEmpty()) {
                        // Null entries from the picker are skipped; only real files are added to
                        // the attachments.
                        for (item in fileModel.indices) {
                            if (fileModel[item] != null) {
                                listNoteFileInput.add(fileModel[item])
                            }
                        }
                    }
                    requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                        if (listNoteFileInput.isNullOrEmpty()) View.GONE else View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                    // hiện bàn phím nhập nội dung
                    Handler().postDelayed({
                        // The 300 ms delay lets the picker close first; the view may have gone by
                        // then, so that is checked before focusing the note field.
                        if (this@AddEditOvertime.view == null) return@postDelayed
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                        noteImageInputAdapter?.notifyDataSetChanged()
                        fromCameraActivity = false
                    }, 300)
                },
                editNoteConsumer = { note ->
                    try {
                        // editNote is set at once, before the delayed block, so a send in the
                        // meantime treats the note as an edit.
                        editNote = note
                        Handler().postDelayed({
                            if (this@AddEditOvertime.view == null) return@postDelayed
                            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility =
                                View.VISIBLE

                            // convert string anh thanh list attachment
                            val listAttachment: ArrayList<UploadFileChatEntity>? = try {
                                // A missing attachment string parses as empty, and a parse error
                                // is logged and gives an empty list.
                                val json = note.fileAttachs ?: ""
                                val type =
                                    object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                                MISACommon.convertJsonToList<UploadFileChatEntity>(
                                    json,
                                    type
                                )
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                                ArrayList()
                            }
                            requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                                if (listAttachment.isNullOrEmpty()) View.GONE else View.VISIBLE
                            // Attachments are added to whatever the list already holds, keeping
                            // their server ids so sendNote will not upload them again.
                            listNoteFileInput.addAll(listAttachment?.map {
                                FileModel(
                                    id = it.fileID, fileName = it.fileName, fileType = when {
                                        // A file type containing "jpg", "jpeg" or "png" counts as
                                        // an image; anything else counts as a plain file.
                                        it.fileType?.contains("jpg") == true -> EFileType.IMAGE.code
                                        it.fileType?.contains("jpeg") == true -> EFileType.IMAGE.code
                                        it.fileType?.contains("png") == true -> EFileType.IMAGE.code
                                        else -> EFileType.FILE.code
                                    }
                                )
                            }?.toList() ?: arrayListOf())
                            noteImageInputAdapter?.notifyDataSetChanged()
                            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                                View.GONE

                            // hiện bàn phím nhập nội dung
                            requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                            MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                            requireView().findViewById<EditText>(R.id.etNote).setText(note.content)
                            requireView().findViewById<EditText>(R.id.etNote)
                                .setSelection(requireView().findViewById<EditText>(R.id.etNote).text.length)
                        }, 300)
                        // In ADD the bottom buttons are hidden while a note is being edited.
                        if (state == EntityState.ADD) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                                View.GONE
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                },
                deleteNoteConsumer = {},
                applicationState = state, timekeepingType = EnumTimeKeepingType.REGISTER_OVER_TIME
            ) {
                // The placeholder note bar is hidden while the LOG filter is active, and the view
                // scrolls to the bottom after layout.
                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                    if (noteFragment?.currentNoteFilter == NoteFragmentForAllApplication.NoteFilterEnum.LOG) View.GONE else View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.nsv).post {
                    requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
                }
            }
            // The note fragment goes into frameNote inside this screen.
            navigator.addFragment(
                R.id.frameNote,
                noteFragment!!, false
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns the given employee, not the list item, when any item has the same employeeID;
     * otherwise it returns null. Callers only test for null.
     */
    fun isExist(
        employee: AttendanceEmployee,
        list: ArrayList<AttendanceEmployee>
    ): AttendanceEmployee? {
        for (item in list) {
            if (employee.employeeID == item.employeeID) {
                return employee
            }
        }
        return null
    }

    /**
     * Handles both pickers under one request code and branches on the "CHOOSE_EMPLOYEE_TYPE"
     * extra. The approver and relater choices overwrite the stored values. Employee choices are
     * merged with the loaded list in EDIT so that removals become DELETE entries instead of
     * vanishing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {

            val listSelectedEmployeeString =
                data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE)
            // Selections come back as a JSON list of AttendanceEmployee; a missing extra is parsed
            // as an empty string.
            val type = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
            val mList: ArrayList<AttendanceEmployee>? = MISACommon.convertJsonToList(
                listSelectedEmployeeString ?: "",
                type
            )

            val currentEmployeeChoose = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)

            // Kiểm tra kiểu lựa chọn employee.
            when (currentEmployeeChoose) {
                EChooseEmployee.APPROVER -> {
                    // An empty choice clears the approver, and the send buttons dim again until a
                    // new one is picked.
                    if (mList.isNullOrEmpty()) {
                        mOverTime?.approvalName = ""
                        mOverTime?.approvalToID = null
                    } else {
                        mOverTime?.approvalName = mList[0].employeeName
                        mOverTime?.approvalToID = mList[0].employeeID
                    }
                    displayApprover()
                    validateButtonSendNewOvertime()
                }
                EChooseEmployee.RELATER -> {
                    if (mList.isNullOrEmpty()) {
                        mOverTime?.relationShipNames = ""
                        mOverTime?.relationShipIDs = ""
                    } else {
                        // Ids and names are joined with "; ", for example "12; 15" and "An; Binh".
                        mOverTime?.relationShipIDs = mList.map { it.employeeID.toString() }
                            .joinToString("; ")
                        mOverTime?.relationShipNames =
                            mList.map { it.employeeName }.joinToString("; ")
                    }
                    displayRelater()
                    validateButtonSendNewOvertime()
                }
                EChooseEmployee.OT_EMPLOYEE -> {
                    if (mList.isNullOrEmpty()) {
                        // Clearing everything while editing a request that had employees marks
                        // each of them DELETE rather than removing them, so the save can delete
                        // them on the server.
                        if ((state == EntityState.EDIT) && (!listOtEmployeeTemp.isNullOrEmpty())) {
                            mOverTime?.overTimeEmployees!!.forEach {
                                it.state = EntityState.DELETE
                            }
                            // khi gọi EDIT và bỏ chọn hết nhân viên thì xóa hết employee
                        } else {
                            mOverTime?.overTimeEmployees = arrayListOf()
                            mOverTime?.employeeOverTimeIDs = null
                            mOverTime?.employeeOverTimeCodes = null
                            mOverTime?.employeeOverTimeNames = null
                        }
                    } else {
                        if (state == EntityState.ADD) {
                            // In ADD the selection replaces the list, with every entry marked ADD
                            // and the id, code and name strings joined with ";".
                            mList.forEach { it.state = EntityState.ADD }
                            mOverTime?.overTimeEmployees = mList
                            mOverTime?.employeeOverTimeIDs =
                                mList.map { it.employeeID }.joinToString(";")
                            mOverTime?.employeeOverTimeCodes =
                                mList.map { it.employeeCode }.joinToString(";")
                            mOverTime?.employeeOverTimeNames =
                                mList.map { it.employeeName }.joinToString(";")
                        } else {
                            if (listOtEmployeeTemp.isNullOrEmpty()) {
                                mList.forEach { it.state = EntityState.ADD }
                                mOverTime?.overTimeEmployees = mList
                                mOverTime?.employeeOverTimeIDs =
                                    mList.map { it.employeeID }.joinToString(";")
                                mOverTime?.employeeOverTimeCodes =
                                    mList.map { it.employeeCode }.joinToString(";")
                                mOverTime?.employeeOverTimeNames =
                                    mList.map { it.employeeName }.joinToString(";")
                                // trường hợp gọi edit và lựa chọn mới tất cả,
                                // nhưng không có employee cũ để xóa
                            } else {
                                // sử dụng tempList để lưu dữ liệu và thu hồi nhân viên cũ
                                val tempList = arrayListOf<AttendanceEmployee>()
                                // Merge for EDIT: originals are kept with their own state, new
                                // picks are appended as ADD, and originals no longer picked become
                                // DELETE. For example, originals A and B with picks B and C give A
                                // as DELETE, B unchanged and C as ADD.
                                tempList.addAll(listOtEmployeeTemp)
                                for (i in mList) {
                                    if (isExist(i, listOtEmployeeTemp) == null) {
                                        i.state = EntityState.ADD
                                        tempList.add(i)
                                    }
                                }
                                for (i in listOtEmployeeTemp) {
                                    if (isExist(i, mList) == null) {
                                        i.state = EntityState.DELETE
                                    }
                                }
                                // The joined strings include the DELETE entries, because they are
                                // built from the merged list.
                                mOverTime?.overTimeEmployees = tempList
                                mOverTime?.employeeOverTimeIDs =
                                    tempList.map { it.employeeID }.joinToString(";")
                                mOverTime?.employeeOverTimeCodes =
                                    tempList.map { it.employeeCode }.joinToString(";")
                                mOverTime?.employeeOverTimeNames =
                                    tempList.map { it.employeeName }.joinToString(";")
                            }

                        }
                    }
                    // The employee row hides DELETE entries, and validateApprover drops an
                    // approver who is now among the employees.
                    displayOTEmployee()
                    validateApprover()

                }
            }
        }
    }

    /**
     * Scrolls the note area to the bottom.
     */
    private fun scrollNoteToBottom(fragment: AddEditOvertime) {
        fragment.requireView().findViewById<NestedScrollView>(R.id.nsv)
            .fullScroll(View.FOCUS_DOWN)
    }

    /**
     * Clears the note draft whatever the outcome. A new note is put first in the request's notes
     * and shown. For an edit, the displayed note with the same noteID gets the new content and
     * attachments in place. Other screens are then told to reload.
     */
    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        try {
            context?.let { context -> MISACommon.hideKeyBoard(context) }
            this.requireView().findViewById<EditText>(R.id.etNote).setText("")
            listNoteFileInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()
            editNote = null
            //Xem trang thái đang add hay sửa
            //noteState =1 => add
            if (noteState == 1) {
                if (note != null) {
                    mOverTime?.notes?.add(0, note)
                    noteFragment?.setFullNote_(mOverTime?.notes, true)
                    requireView().findViewById<NestedScrollView>(R.id.nsv)
                        .post {
                            scrollNoteToBottom(this@AddEditOvertime)
                        }
                }
            } else {
                //Sửa
                //Update lại thông tin cho ghi chú vừa mới sửa lại.
                noteFragment?.itemDisplay?.forEach {
                    if (it is Note) {
                        if (it.noteID == note?.noteID) {
                            it.content = note?.content
                            it.fileAttachs = note?.fileAttachs
                        }
                    }
                }
                noteFragment?.adapter?.notifyDataSetChanged()
            }
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * For a new request, the chosen approver is saved through the presenter and in the local
     * cache, so the next new request can prefill it. The opener's callback then runs, refresh
     * events are posted and the screen closes.
     */
    override fun onAddEditOvertimeSuccess() {
        try {
            // lưu dữ liệu lịch sử chọn nhân viên
            if (state == EntityState.ADD) {
                mPresenter.saveToUserOption(mOverTime!!)
                addLocalCacheCnBUserOption(mOverTime!!)
            }
            mRefreshConsumer?.invoke()
            MISACommon.hideKeyBoard(requireContext())
            EventBus.getDefault().post(RefreshOvertimeEvent())
            //Gửi dữ liệu cho tổng quan đơn từ bỏ dữ liệu
            EventBus.getDefault().post(ReloadDataFormEvent())
            navigator.popFragment()
        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }

    /**
     * Stores the total calculated from the chosen time range. In isMisa() mode a non-null value
     * also becomes the presenter's total used by the send check. totalBreakTimeSheet keeps the raw
     * value, and the row shows it with one decimal, for example 7.5 as "7.5".
     */
    override fun onCalculatorOverTimePartSuccess(response: Double?) {
        try {
            if (MISACommon.isMisa()) {
                if (response != null) {
                    mPresenter.totalHour = response
                }
            }
            totalBreakTimeSheet = response
            totalHour = String.format("%.1f", response)
            requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                .setContent(totalHour.toString())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * After a delete, the opener refreshes, the screen closes and a reload event is posted for
     * other screens.
     */
    override fun onDeleteOvertimeSuccess() {
        MISACommon.hideKeyBoard(requireContext())
        mRefreshConsumer?.invoke()
        navigator.popFragment()
        EventBus.getDefault().post(ReloadDataFormEvent())
    }

    /**
     * Shows the sending-limit message. Only a Double limit is read, for example 5.0 shown as 5;
     * any other type shows 0.
     */
    override fun onLimitSend(limit: Any?) {
        try {
            if (limit != null) {
                var limitItem = 0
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

    /**
     * Binds the server copy. A null id means the request no longer exists, so the screen closes.
     * Otherwise the loaded employees are remembered, the request is replaced, every row is redrawn
     * and the screen's own state is stamped onto the new object.
     */
    @SuppressLint("SetTextI18n")
    override fun onGetDetailOvertimeSuccess(response: OverTime) {
        try {
            // Nếu lấy detail ko có dữ liệu
            if (response.overTimeID == null) {
                MISACommon.showToastError(mActivity, getString(R.string.attendance_not_exist))
                navigator.popFragment()
                return
            }

            // The original employees are kept for onActivityResult's merge.
            if (!response.overTimeEmployees.isNullOrEmpty()) {
                listOtEmployeeTemp.addAll(response.overTimeEmployees.orEmpty())
            }
            mOverTime?.overTimeEmployees = response.overTimeEmployees
            mOverTime?.notes = response.notes
            displayNotes()
            // From here on every method reads the server copy; the two assignments above went to
            // the previous object.
            mOverTime = response
            // In isMisa() mode the break switch and break-hours row follow the saved hasBreak.
            if (MISACommon.isMisa()) {
                mHasBreak = mOverTime?.hasBreak as Boolean
                setUpViewNumberOfBreakTimeSheet()
            }
            // displayAction runs before checkDisplayAction, so the caller- and step-based rules
            // have the last word on the buttons.
            displayAction()
            displayRelater()
            displayOTEmployee()
            displayOtType()
            displayApprover()
            checkDisplayAction()
            displayOverTimeInWorkingShift()
            displayWorkingShiftName()
            // This hides the dropdown arrows, so the EDIT branch below has to show them again.
            bindViewWhenStateIsView()
            if (state == EntityState.EDIT) {
                view!!.findViewById<ImageView>(R.id.icDown1).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.icDown2).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.icDown3).visibility = View.VISIBLE
            }
            // The server copy does not carry this screen's state, so it is stamped here before any
            // later save.
            mOverTime?.state = this.state
            // VIEW shows the stored ranges reformatted, and in isMisa() mode the break switch,
            // break hours and total as saved.
            if (state == EntityState.VIEW) {
                view!!.findViewById<TextViewWithTitle>(R.id.tvTime)
                    .setContent(String.format("%s - %s", convertDateTime(mOverTime?.fromDate.orEmpty()), convertDateTime(mOverTime?.toDate.orEmpty())))
                view!!.findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet)
                    .setContent(String.format("%s - %s", convertDateTime(mOverTime?.breakTimeFrom.orEmpty()), convertDateTime(mOverTime?.breakTimeTo.orEmpty())))
                if (MISACommon.isMisa()) {
                    view!!.findViewById<SwitchCompat>(R.id.swExceptInteriorTime).isChecked = mOverTime?.hasBreak == true
                    if (mOverTime?.hasBreak == true) {
                        view!!.findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility = View.VISIBLE
                        view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText("0.0")
                        if (mOverTime?.breakHour == null) {
                            view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText("0,0")
                        } else {
                            view!!.findViewById<EditText>(R.id.etNumberOfBreakTimeSheet).setText(String.format("%.1f", mOverTime?.breakHour))
                        }
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.llNumberOfBreakTimeSheet).visibility = View.GONE
                    }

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

    /**
     * A send closes the screen after the opener is told to refresh.
     */
    override fun onSendOvertimeSuccess() {
        MISACommon.hideKeyBoard(requireContext())
        mRefreshConsumer?.invoke()
        navigator.popFragment()
    }

    /**
     * Shows both the new range and the existing overlapping range in the duplicate message; a null
     * item shows nothing.
     */
    override fun onDuplicateApplication(item: DuplicateApplication?) {
        try {
            if (item == null) return
            val title: String = getString(R.string.notification)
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

    /**
     * Shows the server's message as given.
     */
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

    /**
     * Uses the same message as onInvalidApproverRequest.
     */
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
    /**
     * Each fragment builds its own presenter with a fresh CompositeDisposable.
     */
    override fun getPresenter() = AddEditOvertimePresenter(this, CompositeDisposable())
    override fun getLayoutId(): Int = R.layout.fragment_add_edit_ot
}
