package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.addTextChangedListener
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment

/**
 * Screen for creating or editing an overtime request. The value of state decides which listeners
 * are wired and whether the fields can be edited.
 */
class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {

    /**
     * The approver picker and the overtime-employee picker both start with this same code, so
     * their results arrive under one request code.
     */
    private val requestCode: Int = 1
    var state: Int = EntityState.ADD

    var mOverTime: OverTime? = null
    var mProcess: ApplicationProcessApproval? = null
    private var mIsmIsSupportBiometric: Boolean = false
    var totalBreakTimeSheet: Double? = null
    private var totalHour: String? = null
    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()
    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null

    /**
     * All wiring runs inside one try block. If a step throws, every binding after it stays unset.
     */
    private fun initListener() {
        try {
            rlOtType.setOnClickListener {
                // In EDIT, the overtime type is locked when it is IN_DAY_OFF, so the click is
                // ignored.
                if (state == EntityState.EDIT && mOverTime?.overTimeTypeId == OvertimeType.Types.IN_DAY_OFF) {
                    return@setOnClickListener
                }
                val fragment = ChooseOvertimeTypeFragment.newInstance(mOverTime?.morphType, state)
                fragment.setOnClick { overtimeType ->
                    tvOTType.text = overtimeType.name
                    mOverTime?.morphType = overtimeType.id
                    mOverTime?.morphName = overtimeType.name
                    mOverTime?.otType = overtimeType.overTimeType
                    mOverTime?.overType = overtimeType.overType
                    mOverTime?.workDayName = overtimeType.name
                    mOverTime?.overTimeTypeId = overtimeType.overTimeTypeId
                    // The layout is rebuilt after a type change only in EDIT. In ADD, only the
                    // label and the mOverTime fields are updated.
                    if (state == EntityState.EDIT) {
                        initLayout()
                    }
                }
                this.addFragment(R.id.flRoot, fragment, true)


            }

            lnRelater.setOnClickListener {
                // In EDIT, a request that already has a refID cannot be relinked. In ADD and the
                // view states this click does nothing.
                if (state == EntityState.EDIT && mOverTime?.refID != null) {
                    return@setOnClickListener
                } else if (state == EntityState.EDIT) {
                    val intent = Intent(context, BaseFormGirdActivity::class.java)
                    var lastedDate: String? = null
                    mOverTime?.apply {
                        if (refType != null) {
                            intent.putExtra(MISAConstant.ID, refID)
                            intent.putExtra(MISAConstant.State, EntityState.EDIT)
                            // Each refType code chooses the initial form for the reference grid.
                            // Code 15 leaves lastedDate null, so the current date is used as the
                            // filter.
                            when (refType) {
                                5 -> {
                                    intent.putExtra(
                                        MISAConstant.INITIAL_FORM,
                                        MISAConstant.MSICODE_ABSENT
                                    )
                                    // toString on a null refDate gives the text "null". That text
                                    // is non-null, so the current-date fallback below is not used.
                                    lastedDate = (mOverTime?.refDate.toString())
                                }
                                15 -> {
                                    intent.putExtra(
                                        MISAConstant.INITIAL_FORM,
                                        MISAConstant.MISACODE_WFH
                                    )
                                }
                                6 -> {
                                    intent.putExtra(
                                        MISAConstant.INITIAL_FORM,
                                        MISAConstant.MSICODE_GO_OUT
                                    )
                                    lastedDate = (mOverTime?.refDate.toString())
                                }
                                31 -> {
                                    intent.putExtra(
                                        MISAConstant.INITIAL_FORM,
                                        MISAConstant.MISACODE_EARLY_LEAVE
                                    )
                                    // The time is extended to seconds. For example, refTime
                                    // "17:30" gives "<refDate> 17:30:00".
                                    lastedDate =
                                        (mOverTime?.refDate.toString() + " " + mOverTime?.refTime + ":00")
                                }
                            }
                        }

                        // The grid returns a list view when there is no refID yet. When a refID
                        // exists, it returns that ID.
                        intent.putExtra(
                            MISAConstant.MODE_GET_DATA, if (refID.isNullOrEmpty()) {
                                MISAConstant.RETURN_LISTVIEW
                            } else {
                                MISAConstant.RETURN_ID
                            }
                        )
                        // Without a refType, the grid opens on the absent form and is filtered by
                        // the overtime date.
                        if (refType == null) {
                            intent.putExtra(MISAConstant.INITIAL_FORM, MISAConstant.MISACODE_ABSENT)
                            lastedDate = (mOverTime?.overTimeDate.toString())
                        }
                        intent.putExtra(MISAConstant.RECORD_ID_FILTER, refID)
                        intent.putExtra(
                            MISAConstant.BASE_FORM_PARENT,
                            EMobileSysModule.Overtime.value
                        )
                        if (mOverTime?.morphType != null) {
                            intent.putExtra(
                                MISAConstant.ABSENCE_TYPE_FILTER,
                                mOverTime?.morphType.toString()
                            )
                        }
                        // From and to dates are both overTimeDate, because one request covers a
                        // single day.
                        val oldFromDate = mOverTime?.overTimeDate
                        val oldToDate = mOverTime?.overTimeDate
                        val oldFromTime = mOverTime?.startTime
                        val oldToTime = mOverTime?.endTime
                        intent.putExtra(MISAConstant.OLD_FROM_DATE, oldFromDate)
                        intent.putExtra(MISAConstant.OLD_TO_DATE, oldToDate)
                        intent.putExtra(MISAConstant.OLD_FROM_TIME, oldFromTime)
                        intent.putExtra(MISAConstant.OLD_TO_TIME, oldToTime)
                        val currentDate = getCurrentDate(
                            org.joda.time.DateTime(),
                            MISAConstant.FORMAT_DATE_WITHOUT_TIMEZONE
                        )
                        if (lastedDate != null) {
                            intent.putExtra(MISAConstant.LASTED_DATE_FILTER, lastedDate)
                        } else {
                            intent.putExtra(MISAConstant.LASTED_DATE_FILTER, currentDate)
                        }
                        startActivityForResult(intent, MISAConstant.FORM_GRID_REFERENCES)
                        true
                    }
                }

            }
            imgChooseImg.setOnClickListener {
                // An empty isMergeData opens the album picker. Otherwise the local picker opens.
                if (MISACommon.isNullOrEmpty(MyApplication.isMergeData)) {
                    this.addFragment(R.id.flRoot, ChooseImageAlbumFragment(), true)

                } else {
                    this.addFragment(R.id.flRoot, ChooseImageLocalFragment(), true)

                }
            }
            icCapture.setOnClickListener {
                if (MISACommon.isNullOrEmpty(MyApplication.isMergeData)) {
                    this.addFragment(R.id.flRoot, ChooseImageAlbumFragment(), true)

                    // Only the capture path stretches rvAlbum to the screen height minus the
                    // status bar and hides the send-text row.
                    val layoutParams: ViewGroup.LayoutParams = rvAlbum.layoutParams
                    layoutParams.height = getDeviceHeight() - getMActivity().getStatusBarHeight()
                    rvAlbum.layoutParams = layoutParams
                    rlTextSend.visibility = View.GONE
                } else {
                    this.addFragment(R.id.flRoot, ChooseImageLocalFragment(), true)

                }
            }
            icAttact.setOnClickListener {
                val fragment = AttactedFilesFragment.newInstance(rvAttactedFile.getListFile())
                fragment.setOnClickListener {
                    // The attached-file list gets the current state along with the chosen files.
                    rvAttactedFile.setListFile(it, state)
                }
                this.addFragment(R.id.flRoot, fragment, true)
            }
            //lưu checkbox
            swExceptInteriorTime.setOnClickListener() {
                // In the view states the switch is made non-clickable instead of storing the
                // value.
                if (state != EntityState.VIEW && state != EntityState.VIEW_AND_DO_NOTHING) {
                    // The switch value is mirrored into the presenter's isBreakHourInOut.
                    mPresenter.isBreakHourInOut = swExceptInteriorTime.isChecked
                    swExceptInteriorTime.thumbTintList = Utils.getThumColorFromStatus(
                        swExceptInteriorTime.isChecked,
                        R.color.gray_white_custom,
                        R.color.white
                    )
                    // In EDIT, unchecking runs the full submit validation. Checking only
                    // revalidates the save and send buttons.
                    if (state == EntityState.EDIT) {
                        if (!swExceptInteriorTime.isChecked)
                            validateSubmitEditOt()
                        else {
                            validateButtonSaveEditOt()
                            validateButtonSendEditOt()
                        }

                    } else {
                        // In ADD, the break-hour layout is hidden only when the switch is on and
                        // the cache disables choosing break time after OT.
                        if (swExceptInteriorTime.isChecked) {
                            if (!MISACache.getDisableChooseBreakTimeAfterOt()) {
                                displayLayoutOTBreakHour(true)
                            } else {
                                displayLayoutOTBreakHour(false)
                            }
                        } else {
                            displayLayoutOTBreakHour(true)
                        }
                        validateButtonSendNewOvertime()
                    }

                } else {
                    swExceptInteriorTime.isClickable = false
                }
            }
            // This picker sets workShiftId. The picker below uses the same fragment but writes
            // workShiftBreakId instead.
            rlOtInWorkingShift.setOnClickListener {
                val fragment = WorkShiftAttendanceFragment()
                fragment.setOnClickListener { workShiftObject ->
                    mOverTime?.workShiftId = workShiftObject.workShiftID
                    mOverTime?.workShiftName = workShiftObject.workShiftName
                    tvOTInWorkingShift.text = workShiftObject.workShiftName
                }
                addFragment(R.id.flRoot, fragment, true)
            }

            rlWorkingShift.setOnClickListener {
                val fragment = WorkShiftAttendanceFragment()
                fragment.setOnClickListener { workShiftObject ->
                    mOverTime?.workShiftBreakId = workShiftObject.workShiftID
                    mOverTime?.workShiftBreakName = workShiftObject.workShiftName
                    tvWorkingShift.text = workShiftObject.workShiftName
                }
                addFragment(R.id.flRoot, fragment, true)

            }

            // In EDIT this shows a preview first. In ADD it submits directly with the notification
            // switch value.
            tvSend2.setOnClickListener {
                if (state == EntityState.EDIT) {
                    previewSubmitOT()
                } else {
                    getMPresenter().submitCreateNewOvertime(swNotification.isChecked)
                }
            }
            icSendNote.setOnClickListener {
                if (state == EntityState.EDIT) {
                    submitAddNoteEditOT(tvEnterNote3.text.toString())
                } else {
                    submitAddNoteNewOvertime(tvEnterNote3.text.toString())
                }

            }
            tvNote.setOnClickListener {
                tvEnterNote3.requestToShowKeyBoard()
            }

            // In EDIT, save passes false. In ADD, it passes the presenter's mBreakTime.
            tvSave.setOnClickListener {
                if (state == EntityState.EDIT) {
                    submitSave(false)
                } else {
                    submitSave(getMPresenter().mBreakTime)
                }

            }
            tvSend.setOnClickListener {
                if (state == EntityState.EDIT) {
                    submitSave(true)
                } else {
                    getMPresenter().submitAddNewOvertime()
                }

            }
            // Consumes clicks on the toolbar
            rlToolbar.setOnClickListener {
            }

            ivBack.setOnClickListener {
                getNavigator().finishActivity()
            }
            tvSaveDraft.setOnClickListener {
                getMPresenter().saveDraft()
            }
            // This swaps the submit bar for the note input and opens the keyboard.
            tvNote.setOnClickListener {
                sendNoteLayoutNewOvertime.visible()
                tvEnterNote3.requestToShowKeyBoard()
                submitLayoutNewOvertime.gone()
            }
            // The drawer is hidden while the keyboard is open. On close, each submit bar comes
            // back only if its note field is empty, so a typed note stays on screen.
            KeyboardVisibilityEvent.setEventListener(getMActivity()) { isOpen ->
                if (state == EntityState.ADD || state == EntityState.EDIT) {
                    if (isOpen) {
                        drawerView.gone()
                    } else {
                        drawerView.visible()
                        if (tvEnterNote3.text.isNullOrEmpty()) {
                            sendNoteLayoutNewOvertime.gone()
                            submitLayoutNewOvertime.visible()
                        }
                        if (tvEnterNote5.text.isNullOrEmpty()) {
                            sendNoteLayoutEditOT.gone()
                            submitLayoutEditOT.visible()
                        }
                    }
                }
            }

            lnReject.setOnClickListener {
                showPopUpReject()
            }
            lnApprove.setOnClickListener {
                showPopUpApprove()
            }
            lnTransfer.setOnClickListener {
                showPopupTransfer()
            }
            ivOption.setOnClickListener {
                // The option menu that is shown depends on whether the current process allows
                // adding a note.
                if (mProcess?.canAddNote == true) {
                    drowpDownMoreOption(R.menu.popup_leaveapplication_detail_option1, true)
                } else {
                    drowpDownMoreOption(R.menu.popup_leaveapplication_detail_option, true)
                }

            }
            // Edit listeners are attached only in ADD and EDIT. Every other state falls through to
            // the read-only branch.
            if (state == EntityState.ADD || state == EntityState.EDIT) {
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
                        // The reason is stored on every change so that button validation sees the
                        // latest text.
                        mOverTime?.reason = s.toString()
                        validateButtonSendNewOvertime()
                    }


                })

                tvBreakTimeSheet.setOnClickListener {
                    NumberBreakEditOtDialog(
                        tvBreakTimeSheet.getContent().toDouble()
                    ).apply {
                        setOnClick { breakTime ->
                            val totalHour = round2Digit(totalBreakTimeSheet!! - breakTime)
                            tvBreakTimeSheet.setContent(breakTime.toString())
                            tvTotalHour.setContent(totalHour.toString())
                            getMPresenter().totalHour = totalHour
                            getMPresenter().breakHour = breakTime
                            validateButtonSendNewOvertime()
                        }
                    }.show()

                }
                tvTime.setOnClickListener {
                    // An OT type must be chosen first, because the time dialog depends on
                    // mOverTime.
                    if (mOverTime?.morphType == null) {
                        ThemeUtil.showToast(
                            requireContext(),
                            requireContext().getString(R.string.choose_ot_type_hint)
                        )
                    } else {

                        // LATE_TO_EARLY uses the early-go-to-work label. Every other type uses the
                        // late label.
                        val typeName = if (mOverTime?.morphType == AbsentType.LATE_TO_EARLY)
                            getString(R.string.early_go_to_work_exception)
                        else
                            getString(R.string.late_go_to_work_exception)
                        apply {
                            // Here the dialog gets only the presenter's bounds. The other branch
                            // also passes the current start and end as origin bounds.
                            if (mOverTime?.otType == TimeConst.TYPE_OF_OT_IN_DAY && MISACache.getINVALID_OtInminuteError() == 1) {
                                ExceptInteriorTimeDialog(
                                    typeName,
                                    mOverTime,
                                    mPresenter.startTime?.toDate(TimeConst.FORMAT_TIME),
                                    mPresenter.endTime?.toDate(TimeConst.FORMAT_TIME)
                                ).apply {
                                    setOnClick { startTime, endTime ->
                                        tvTime.setContent(
                                            startTime + " "
                                                    + getString(R.string.to) + " "
                                                    + endTime
                                        )
                                        mOverTime?.startTime = startTime
                                        mOverTime?.endTime = endTime
                                        val revertOt = mPresenter.caculateOt(
                                            startTime,
                                            endTime
                                        )
                                        // A zero result leaves the total blank. Any other value
                                        // gets the overhours suffix.
                                        tvTotalHour.setContent(if (revertOt == 0.0) "" else "$revertOt ${getString(R.string.overhours)}")
                                        mPresenter.totalHour = revertOt
                                        // Only a negative result is shown as invalid. Zero hours
                                        // passes without an error.
                                        if (revertOt < 0) {
                                            error.text = requireContext()
                                                .getString(R.string.ot_register_invalid)
                                            error.visible()
                                        } else {
                                            error.gone()
                                        }
                                        validateButtonSendNewOvertime()
                                    }
                                }
                                    .show()
                            } else {
                                ExceptInteriorTimeDialog(
                                    typeName,
                                    mOverTime,
                                    startParam = mPresenter.startTime?.toDate(TimeConst.FORMAT_TIME),
                                    endParam = mPresenter.endTime?.toDate(TimeConst.FORMAT_TIME),
                                    startOriginParam = mOverTime?.startTime?.trim()?.toDate(TimeConst.FORMAT_TIME),
                                    endOriginParam = mOverTime?.endTime?.trim()?.toDate(TimeConst.FORMAT_TIME)
                                ).apply {
                                    setOnClick { startTime, endTime ->
                                        tvTime.setContent(
                                            startTime + " "
                                                    + getString(R.string.to) + " "
                                                    + endTime
                                        )
                                        mOverTime?.startTime = startTime
                                        mOverTime?.endTime = endTime


                                        val revertOt = mPresenter.caculateOt(startTime, endTime)
                                        // Unlike the branch above, the raw number is shown,
                                        // including 0.0.
                                        tvTotalHour.setContent(revertOt.toString())
                                        mPresenter.totalHour = revertOt
                                        if (revertOt < 0) {
                                            error.text = requireContext()
                                                .getString(R.string.ot_register_invalid)
                                            error.visible()
                                        } else {
                                            error.gone()
                                        }
                                        validateButtonSendNewOvertime()
                                    }
                                }
                                    .show()
                            }
                        }
                    }
                }
                tvApprover.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The process-approval picker is used only outside MISA and when the
                        // process is applied. Otherwise a single-employee chooser opens.
                        if (!MISACommon.isMisa() && mProcess?.isApply == true) {
                            val navigator = getNavigator()
                            val isDetailActivity = activity is DetailCnBActivity
                            // With several overtime employees shown, their IDs are joined with
                            // ";". For example, IDs 12 and 34 give "12;34".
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
                                        mOverTime?.employeeID,
                                        employeeName = mOverTime?.employeeName
                                    ) else null,
                                    calculateNextStep(),

                                    object : ProcessApprovalSelected {

                                        override fun execute(
                                            steps: ApplicationProcessApproval?,
                                            processApprovalToID: Int?,
                                            processApprovalToName: String?
                                        ) {
                                            // The chosen steps are stored both as mProcess and on
                                            // the overtime's processObject.
                                            mProcess = steps.also { mOverTime?.processObject = it }
                                            // A null approver ID clears the approver fields and
                                            // the request-with-approval flag together.
                                            if (processApprovalToID != null) {
                                                mOverTime?.isRequestWithApprovalTo = true
                                                mOverTime?.approvalToID = processApprovalToID
                                                mOverTime?.approvalName = processApprovalToName
                                            } else {
                                                mOverTime?.isRequestWithApprovalTo = false
                                                mOverTime?.approvalToID = null
                                                mOverTime?.approvalName = null
                                            }
                                            bindProcessToRequest(steps)
                                        }
                                    }
                                )
                            )
                        } else {
                            // The selection is rebuilt from the current approver, so the chooser
                            // opens with at most that one employee preselected.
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
                                // An empty string is sent instead of a JSON array when nothing is
                                // preselected.
                                putExtra(
                                    MISAConstant.LIST_SELECTED_EMPLOYEE,
                                    if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(
                                        selectedSingeEmployee
                                    )
                                )
                                putExtra("CHOOSE_EMPLOYEE_TYPE", EChooseEmployee.APPROVER)
                                // Outside MISA, the overtime's own employees are passed as
                                // excluded IDs, joined the same way as above.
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


                            startActivityForResult(intent, requestCode)
                        }

                    }
                })
                tvOTEmployee.setOnClickListener {
                    val intent = Intent(context, ChooseEmployeeActivity::class.java)
                    // Multi-select is allowed only when mShowEmployeeOvertime is true.
                    intent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, mShowEmployeeOvertime != true)
                    intent.putExtra(
                        MISAConstant.LIST_SELECTED_EMPLOYEE,
                        if (mOverTime?.overTimeEmployees.isNullOrEmpty()) "" else Gson().toJson(
                            mOverTime?.overTimeEmployees
                        )
                    )
                    startActivityForResult(intent, requestCode)
                }
                etNumberOfBreakTimeSheet.addTextChangedListener {
                    // A cleared field shows the stored total, or totalBreakTimeSheet when there is
                    // none. The presenter total is reset to totalBreakTimeSheet.
                    if (isNullOrEmptyOrBlankValue(it)) {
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

                            // In EDIT, the new total is the stored total plus the stored break
                            // minus the input. For example, 7 + 1 - 1.5 = 5.5. With no stored
                            // break it is the stored total minus the input.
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
                                if (isNullOrEmptyOrBlankValue(it)) {
                                    tvTotalHour.setContent(mOverTime?.totalHour.toString())

                                } else {
                                    tvTotalHour.setContent(numberBreakHour.toString())
                                }
                                mPresenter.breakHour = it.toString().toDouble()
                                mPresenter.totalHour = numberBreakHour
                            }
                            // This runs in ADD and EDIT. When totalBreakTimeSheet is set, its
                            // result replaces the EDIT value. Example: 8 - 0.5 = 7.5.
                            totalBreakTimeSheet?.let { total ->
                                numberBreakHour = total - it.toString().toDouble()
                            }
                            tvTotalHour.setContent(numberBreakHour.toString())
                            mPresenter.breakHour = it.toString().toDouble()
                            mPresenter.totalHour = numberBreakHour
                            if (mIsmIsSupportBiometric)
                                setTextNumberOfBreakTimeSheet(it.toString().toDouble())
                        }
                    }
                }
            } else {
                // In the read-only states the inputs are locked, and the navigation icons and
                // required stars are hidden.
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
                // The reason title is rendered as HTML only when the layout form marks the
                // "Reason" field as required. Otherwise it is plain text.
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
            // Exceptions during wiring are reported, not rethrown, so the screen stays open with
            // partial listeners.
            MISACommon.handleException(e)
        }
    }

}
