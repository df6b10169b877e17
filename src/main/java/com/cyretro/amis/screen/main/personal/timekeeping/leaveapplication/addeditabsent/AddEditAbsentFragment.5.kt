package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.changeshift.ChangeShiftEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

// The other copy of AddEditAbsentFragment.initListener found among the split files: it wires the
// form to screens and helpers of a different form (pickers, data binding, an activity host) that
// this program does not have, so it stays out of the build; AddEditAbsentFragment.kt wires the
// same views to this screen's own handlers.
class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(), IAddEditAbsentContract.IAddEditAttendanceView {

    /**
     * hàm khỏi tạo các sự kiện cho form thêm mới dơn nghỉ
     */
    internal fun initListener() {
        try {
            // An empty listener makes the bar clickable, so taps on it are consumed and do not
            // reach the views underneath.
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).setOnClickListener {
            }
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).setOnClickListener {
            }
            requireView().findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance)
                .setOnClickListener {
                    //Mở form danh sách nhân viên nghỉ thay
                    showNavigationSelectEmployee(
                        if (mAttendance?.employeeAttendance != null)
                            ArrayList(mAttendance?.employeeAttendance!!)
                        else null

                    ) {
                        // This assumes the returned selection has at least one entry. The summary
                        // ID and name fields come from its first employee only.
                        mAttendance?.employeeAttendance = it
                        mAttendance?.employeeAttendanceIDs = it[0].employeeID?.toString()
                        mAttendance?.employeeAttendanceNames = it[0].employeeName.toString()
                        bindAttendanceEmployeeAndValidateAttendanceInfo()
                    }
                }
            //Lấy ảnh từ thư viện
            requireView().findViewById<AppCompatImageView>(R.id.imgChooseImg).setOnClickListener {
                showPopupMenuChooseImageFromLibraryOrCamera()
            }

            requireView().findViewById<AppCompatImageView>(R.id.icCapture).setOnClickListener {
                //Lấy ảnh từ camera
                showPopupMenuChooseImageFromLibraryOrCamera()

            }
            requireView().findViewById<AppCompatImageView>(R.id.icAttact).setOnClickListener {
                //lấy file đính kèm
                checkStoragePermission(null) {
                    // Permission is checked again inside the callback. If it is not granted, a
                    // request is made and no file chooser opens.
                    if (!isStoragePermissionGranted()) {
                        requestStoragePermission(); return@checkStoragePermission
                    }
                    (mActivity as AddEditAbsentActivity).chooseFile()
                }
            }
            requireView().findViewById<ImageView>(R.id.icSendNote).setOnClickListener {
                //thêm ghi chú
                var comment = requireView().findViewById<EditText>(R.id.etNoteAdd).text.toString()
                // Empty text adds no note. Whitespace-only text is still added.
                if (comment.isNotEmpty()) {
                    requireView().findViewById<EditText>(R.id.etNoteAdd).setText("")
                    var noteTmp = Note()
                    noteTmp.employeeName = AppPreferences.cacheUserCAndB?.userInfo?.fullName
                    noteTmp.employeeID = (AppPreferences.cacheUserCAndB?.userInfo?.employeeID) ?: 0
                    noteTmp.primaryImagePath =
                        AppPreferences.cacheUserCAndB?.userInfo?.primaryImagePath
                    noteTmp.modifiedDate = DateTimeUtil.convertDateToString(Calendar.getInstance().time,
                        DateTimeUtil.DATE_TIME_DEFAULT)
                    noteTmp.createdDate = DateTimeUtil.convertDateToString(Calendar.getInstance().time,
                        DateTimeUtil.DATE_TIME_DEFAULT)
                    noteTmp.content = comment
                    noteTmp.isMyNote = true
                    noteTmp.approverType = 0
                    // If notes is null, the note is dropped, but the list view is still refreshed.
                    mAttendance?.notes?.add(noteTmp)
                    initListNoteView(mAttendance?.notes)
                    // Scrolling is posted so that it runs after the RecyclerView takes the new
                    // data. Scrolling to itemCount brings the list to its end.
                    requireView().findViewById<RecyclerView>(R.id.rcvNote).post {
                        requireView().findViewById<RecyclerView>(R.id.rcvNote).scrollToPosition(
                            requireView().findViewById<RecyclerView>(R.id.rcvNote).adapter!!.itemCount
                        )
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.tvNote).setOnClickListener {
                //mở form danh sách ghi chú
                showNavigationComment(
                    "",
                    ArrayList(mAttendance?.notes)
                ) { commentData, tmpData ->
                    mAttendance?.notes?.clear()
                    mAttendance?.notes?.addAll(tmpData)
                    initListNoteView(mAttendance?.notes)
                    requireView().findViewById<RecyclerView>(R.id.rcvNote).post {
                        requireView().findViewById<RecyclerView>(R.id.rcvNote).scrollToPosition(
                            requireView().findViewById<RecyclerView>(R.id.rcvNote).adapter!!.itemCount
                        )
                    }
                }

            }
            KeyboardVisibilityEvent.setEventListener(
                mActivity
            ) { isOpen ->
                if (isOpen) {
                    // While the keyboard is open, the note editor replaces the bottom action bar.
                    requireView().findViewById<LinearLayout>(R.id.rlEditNote).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomButton)?.let { hasButtonSend ->
                        if (hasButtonSend.isVisible) {
                            if (mAttendance != null) {
                                // This fires only when the keyboard closes while the send bar is
                                // visible. Clearing focus from etDayOff triggers its focus
                                // listener, which checks and rewrites the day-off value.
                                requireView().findViewById<RelativeLayout>(R.id.rlToolbar).performClick()
                                requireView().findViewById<EditText>(R.id.etReason).clearFocus()
                                requireView().findViewById<EditText>(R.id.etDayOff).clearFocus()
                            }
                        }
                    }

                    // The bottom action bar comes back only once a record exists.
                    if (!requireView().findViewById<LinearLayout>(R.id.rlBottomAction).isVisible && mAttendance != null)
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                            View.VISIBLE
                }
            }
            //Không đồng ý
            requireView().findViewById<LinearLayout>(R.id.lnReject).setOnClickListener {
                showPopupReject(mProcess, onReject = { dateSelect, _, reason ->
                    mPresenter.rejectAttendance(mAttendance, reason) {
                        // The screen closes only on success. On failure it stays open with no
                        // message.
                        if (it) {
                            showToast(resources.getString(R.string.reject_successfully))
                            triggerRefreshData()
                            mActivity.finish()
                        }
                    }
                }, defaultWorkingShiftID = mAttendance?.workingShiftID)
            }

            //Đồng ý
            requireView().findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener {
                showPopupApprove(mProcess) { dataSelected, listFile, reason ->
                    mPresenter.updateApprovalAttendance(mAttendance, reason) {
                        // Success shows a toast, asks for a data refresh and closes the screen.
                        // Failure leaves the screen open.
                        if (it) {
                            showToast(resources.getString(R.string.approve_successfully))
                            triggerRefreshData()
                            mActivity.finish()
                        }
                    }
                }
            }

            //Chuyển tiếp
            requireView().findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener {
                cancelShift(mAttendance, mProcess) {
                    mPresenter.cancelAttendance(mAttendance) {
                        triggerRefreshData()
                        mActivity.finish()
                    }
                }
            }
            requireView().findViewById<ImageView>(R.id.ivOption).setOnClickListener {
                showPopupOptionEdit(mAttendance) { item ->
                    when (item.groupId) {
                        (mAttendance?.isCancel) -> {
                            cancelShift(mAttendance, mProcess) {
                                mPresenter.cancelAttendance(mAttendance) {
                                    triggerRefreshData()
                                    mActivity.finish()
                                }
                            }
                        }
                        (mAttendance?.isCancelBoss) -> {
                            cancelShift(mAttendance, mProcess) {
                                mPresenter.updatePermissionStatus(mAttendance) {
                                    triggerRefreshData()
                                    mActivity.finish()
                                }
                            }
                        }
                        else -> {}
                    }
                }
            }
            //lấy loại ngày nghỉ
            //lưu loại ngày nghỉ vào model
            if (state in arrayOf(EntityState.ADD, EntityState.EDIT)) {
                requireView().findViewById<TextViewWithTitle>(R.id.tvAbsentType).setOnClickListener {
                    mPresenter.getListAbsentType { listAbsent ->
                        showNavigationOption(listAbsent, mAttendance?.dictionaryKey)
                        { listItem ->
                            mAttendance?.dictionaryKey = listItem[0].id
                            if (mAttendance?.employeeAttendance.isNullOrEmpty())
                                mAttendance?.employeeAttendance = ArrayList()
                            // When no replacement employees were loaded from the detail, an entry
                            // built from the record's own employee fields is added after a type is
                            // chosen.
                            if (listEmployeeAttendanceTmp.isNullOrEmpty() && mAttendance!!.dictionaryKey != null) {
                                mAttendance?.apply {
                                    mAttendance!!.employeeAttendance!!.add(
                                        ChangeShiftEmployee(
                                            this.employeeID,
                                            this.employeeName,
                                            this.organizationUnitName,
                                            primaryImagePath = this.primaryImagePath,
                                            employeeCode = this.employeeCode,
                                        )
                                    )
                                }
                            }
                            //ẩn hiện người nghỉ thay
                            bindAttendanceEmployeeAndValidateAttendanceInfo()
                            // After the leave time is recalculated, the day-off field shows
                            // leaveDay through the is_also HTML string. A missing leaveDay is
                            // shown as 0.
                            mPresenter.calculateTimeLeaveApply(mAttendance) {
                                requireView().findViewById<EditText>(R.id.etDayOff)
                                    .setText(
                                        Html.fromHtml(
                                            resources.getString(
                                                R.string.is_also,
                                                SKUtil.getConvertStringNumberLeaveAnual(mAttendance?.leaveDay ?: 0.0)
                                            )
                                        )
                                    )
                            }
                        }
                    }
                }
                //Mở form người dục duyêt

                requireView().findViewById<TextViewWithTitle>(R.id.tvApprover).setOnClickListener {
                    // When the process has steps, each option is labelled with stepName and
                    // userName and keyed by userID. stepName must be non-null. The chosen IDs are
                    // stored comma-separated in nextApprover.
                    if (!mProcess?.processApprovalStep.isNullOrEmpty()) {
                        showNavigationOption(mProcess?.processApprovalStep!!.map {
                            OptionSheetObject(it.stepName!! + "(${it.userName})", it.userID, it)
                        }, mAttendance?.nextApprover) { listItem ->
                            mAttendance!!.nextApprover = listItem.map { it.id }.joinToString(",")
                        }
                    } else {
                        // This is the synchronous overload. Its result is used directly, and an
                        // empty list only shows a toast.
                        val listUser = mPresenter.getListUserSuperior()
                        //cho phép chọn người kế tiếp là quản lý cấp cao
                        if (listUser.isNotEmpty()) {
                            showNavigationOption(listUser, mAttendance?.nextApprover) { listItem ->
                                mAttendance!!.nextApprover = listItem.map { it.id }.joinToString(",")
                            }
                        } else {
                            showToast(resources.getString(R.string.do_not_have_next_approver))
                        }
                    }
                }
                //Mở form thay ca approver
                requireView().findViewById<TextViewWithTitle>(R.id.tvReplacer)
                    .setOnClickListener {
                        //mở form nhân viên thay ca đc approval
                        mPresenter.getListUserSuperior { listUser ->
                            //nếu đã chọn mảng, thì check xem chọn ai
                            if (!mAttendance?.employeeAttendance.isNullOrEmpty()) {
                                // Approvers can be chosen only once there is a replacement
                                // employee. They are stored on the first entry's approvingIDs. The
                                // preselection keeps only users whose IDs are already stored, and
                                // an empty match becomes null, so nothing is preselected.
                                showNavigationOption(
                                    objectList = listUser,
                                    defaultSelected = ConvertUtil.convertIntegeStringToList(
                                        mAttendance?.employeeAttendance!![0].approvingIDs ?: ""
                                    ).let {
                                        listUser.filter { item -> item.id in it }
                                    }.ifEmpty { null },
                                    isChoiceMore = true,
                                ) { listApproving ->
                                    mAttendance?.employeeAttendance!![0].approvingIDs =
                                        listApproving.map { it.id }.joinToString(",")
                                }
                            }
                        }

                    }
                //Mở form người họ quan
                requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                    .setOnClickListener {
                        showNavigationOption(
                            mPresenter.getListInfluenceUser(),
                            mAttendance?.influencingIDs
                        ) { listItem ->
                            mAttendance?.influencingIDs =
                                listItem.map { it.id }.joinToString(",")
                            mAttendance?.influencingNames =
                                listItem.map { it.name }.joinToString(", ")
                        }
                    }
                requireView().findViewById<TextViewWithTitle>(R.id.tvTime)
                    .setOnClickListener {
                        // Tapping the time field only hides the keyboard.
                        onHideKeyboard()
                    }

                //Thay đổi lý do
                requireView().findViewById<EditText>(R.id.etReason)
                    .addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(editable: Editable?) {
                            // The reason is written to the record on every change, and the send
                            // button is revalidated each time.
                            mAttendance?.reason = editable.toString()
                            validateButtonSendNewAttendance()
                        }

                        override fun beforeTextChanged(
                            sequence: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            sequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                    })

                //Thay đổi ngày phép đã xin nghỉ
                requireView().findViewById<EditText>(R.id.etDayOff)
                    .addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(editable: Editable?) {
                            // The day-off text is not written to the record here. Changing it only
                            // revalidates the send button.
                            validateButtonSendNewAttendance()
                        }

                        override fun beforeTextChanged(
                            sequence: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            sequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                    })
                // The limits come from the selected absent type itself for PaidLeave, and from its
                // first scale for other types. item stays null when there is no dictionaryKey or
                // no selected object.
                requireView().findViewById<EditText>(R.id.etDayOff).setOnFocusChangeListener { view, hasFocus ->
                    val item =
                        mAttendance?.dictionaryKey?.let {
                            if (it == EStatusAbsent.PaidLeave.code)
                                requireView().findViewById<TextViewWithTitle>(R.id.tvAbsentType).selectedItemObject?.apply {
                                to = this.to
                                from = this.from
                                maxValue = this.maxValue
                                code = this.code
                            } else {
                                requireView().findViewById<TextViewWithTitle>(R.id.tvAbsentType)
                                    .selectedItemObject?.scales?.firstOrNull()?.apply {
                                    to = this.to
                                    from = this.from
                                    maxValue = this.maxValue
                                    code = this.code
                                }
                            }
                        }
                    // The check runs only when the field loses focus. Text that is not a number is
                    // checked as 0.0. Each setText below also fires the day-off watcher, which
                    // revalidates the send button.
                    if (!hasFocus) {
                        MISACommon.verifyDefaultValue(
                            requireView().findViewById<EditText>(R.id.etDayOff).text.toString()
                                .toDoubleOrNull()
                                ?: 0.0, item?.to, item?.from, item?.maxValue
                        ) { min, max, isUseMinus ->
                            if (!isUseMinus) {
                                // Without isUseMinus, the field is rewritten with its own value
                                // formatted, and the range text is skipped.
                                requireView().findViewById<EditText>(R.id.etDayOff)
                                    .setText(
                                        CommonUtils.convertDoubleToString(
                                            requireView().findViewById<EditText>(R.id.etDayOff).text.toString()
                                                .toDoubleOrNull() ?: 0.0
                                        )
                                    )
                                return@verifyDefaultValue
                            }
                            // This is only reached when isUseMinus is true, so min is always shown
                            // negated. For example, min 2 and max 5 are shown as the range from -2
                            // to 5.
                            requireView().findViewById<EditText>(R.id.etDayOff)
                                .setText(
                                    String.format(
                                        "(%s -> %s)",
                                        SKUtil.getConvertStringNumberLeaveAnual(if (isUseMinus) -min else min),
                                        SKUtil.getConvertStringNumberLeaveAnual(max)
                                    )
                                )
                        }

                    }
                }
            } else {
                // In read-only modes the reason and day-off fields cannot take focus or clicks,
                // and the navigation icons are hidden.
                requireView().findViewById<EditText>(R.id.etReason).isFocusable = false
                requireView().findViewById<EditText>(R.id.etReason).isClickable = false
                requireView().findViewById<EditText>(R.id.etDayOff).isFocusable = false
                requireView().findViewById<EditText>(R.id.etDayOff).isClickable = false
                requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                    .setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvApprover)
                    .setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvReplacer)
                    .setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvAbsentType)
                    .setIconNavigateVisible(false)
            }

            // An empty listener keeps the toolbar clickable, so the performClick call in the
            // keyboard listener has a target.
            requireView().findViewById<RelativeLayout>(R.id.rlToolbar).setOnClickListener {
            }
            //huỷ thêm mới
            requireView().findViewById<AppCompatImageView>(R.id.ivCancel).setOnClickListener {
                // The save prompt appears only in ADD or EDIT mode with a non-null record. Every
                // other case just closes the screen.
                if ((if (mAttendance == null) true else singleDataParse(
                        Gson().toJson(mAttendance),
                        Attendance::class.java
                    ) != mAttendance) && (state == EntityState.ADD || state == EntityState.EDIT)
                    && mAttendance != null
                ) {
                    showNoticeSaveData(
                        resources.getString(R.string.save_data_change),
                        false,
                        onRightAction = {
                            if (AppUtil.isOnline(mActivity))
                                validateDataAttendance(isDraft = true) {
                                    called(true)
                                    mActivity
                                }
                        },
                        onCancel = {
                            mActivity.finish()
                        }
                    )
                } else if (mAttendance != null && state == EntityState.EDIT) {
                    mActivity.finish()
                } else mActivity.finish()
            }
            //lưu tạm
            requireView().findViewById<TextView>(R.id.tvSaveDraft).setOnClickListener {

                onHideKeyboard()
                validateDataAttendance(isDraft = true, isDelete = false) {
                    called(true)
                    mActivity.finish()

                }
            }
            //gửi duyệt
            requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener {
                onHideKeyboard()
                // tvSend and tvSend2 run the same non-draft submit.
                validateDataAttendance(isDraft = false, isDelete = false) {
                    called(true)
                    mActivity.finish()
                }
            }
            requireView().findViewById<TextView>(R.id.tvSend2).setOnClickListener {
                onHideKeyboard()
                validateDataAttendance(isDraft = false, isDelete = false) {
                    called(true)
                    mActivity.finish()

                }
            }
            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                onHideKeyboard()
                // Unlike the send and draft buttons, saving closes the screen without calling
                // called(true).
                validateDataAttendance(isDraft = false, isDelete = false) {
                    mActivity.finish()
                }
            }
        } catch (e: Exception) {
            // An exception here stops the setup, so the listeners after the failing line are never
            // attached.
            MISACommon.handleException(e)
        }
    }

    // The other copy's start of the form (initView), run 300 ms after the views were set up.
    fun initViewOtherCopy() {
            // Show keyboard
            Handler().postDelayed({
                // Runs 300 ms after setup, so the keyboard, loaded result and status UI appear
                // after the initial view work below has already run.
                requireActivity().showSoftKeyboard(
                    requireView().findViewById(R.id.etReason)
                )
                objectAttendanceProcess?.let {
                    loadDataResult(objectAttendanceProcess!!.first)
                }
                (objectAttendanceProcess?.first
                    ?: leaveApplicationModel)?.let {
                    // A null holidays flag counts as false; a holiday shows the warning in place
                    // of the status UI.
                    if (it.holidays == true) {
                        requireActivity().validateInformation(
                            requireView().findViewById(R.id.nvAbsentInformation),
                            getString(R.string.leave_holidays_mess), R.drawable.ic_holidays
                        )
                    } else {
                        setupStatusUI()
                    }
                }
            }, 300L)
    }
}
