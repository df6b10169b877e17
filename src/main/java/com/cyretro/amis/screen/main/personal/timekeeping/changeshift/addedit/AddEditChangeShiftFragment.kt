/*
 * Edits or shows one shift change request held in mChangeShift, which the pickers and the reason
 * field write into and bindView renders. A new request is built locally in initBaseModel from the
 * cached user and options. An existing one is fetched by getData, which replaces the model on each
 * reload. Picking a day reloads that day's shifts through the presenter, and the result action
 * depends on whether a shift-plan shift was handed in. Saving runs validate first, then stores the
 * request as NOT_SEND or WAITING_APPROVE, refreshes the opener and closes.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit

import android.app.DatePickerDialog
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.changeshift.ChangeShiftEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.shift.WorkingShift
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.addTextChange
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.changeemployee.ChooseChangeEmployeeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog.RejectDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_add_edit_change_shift.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * A shift change request: the day, my shift on that day, the shift I change to, the colleague I
 * swap with, the reason and the approver. New and own requests are edited and saved or sent; an
 * approver sees the request with approve and reject.
 */
class AddEditChangeShiftFragment : BaseFragment<IAddEditChangeShiftPresenter>(), IAddEditChangeShiftView {

    var employeeId: Int? = null
    /**
     * The id of the request getData fetches. While it is null, getData does nothing.
     */
    var changeShiftId: Int? = null
    /**
     * ADD builds a new request locally and EDIT lets a fetched one be changed. Any other state
     * only shows the request; see isEditable.
     */
    var state: Int = EntityState.ADD
    /** Opened by an approver (the request is someone else's). */
    var toMe: Boolean = false
    /**
     * The request being edited or shown. It stays null until initBaseModel (ADD) or getData fills
     * it. bindView, loadShiftsOfDay, the employee and approver pickers and save all return early
     * while it is null.
     */
    var mChangeShift: ChangeShiftAppEmployeeModel? = null
    /** The shift picked on the shift plan, when the request starts there. */
    var mWorkingShift: WorkingShiftEntity? = null
    var listWorkingShiftByDate: ArrayList<WorkingShiftEntity> = arrayListOf()
    /**
     * The choices offered by chooseShiftTo. AllWorkingShiftsLoadedAction replaces this list only
     * with a non-empty result.
     */
    var listAllWorkingShift: ArrayList<WorkingShiftEntity> = arrayListOf()
    /** Reloads the list the request was opened from, after a save or a decision. */
    var refreshCallback: (() -> Unit)? = null
    var deleteChangeShiftConsumer: ((Int?) -> Unit)? = null
    /**
     * The server-format day a shift-plan request starts on. initBaseModel uses it instead of
     * today.
     */
    private var shiftPlanDay: String? = null

    /**
     * The format of workingDate as exchanged with the presenter. Locale.US keeps the digits and
     * separators independent of the device language.
     */
    private val serverFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    /**
     * Used only to display the day in tvDate; nothing is parsed back with it.
     */
    private val showFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)

    override fun getLayoutId(): Int = R.layout.fragment_add_edit_change_shift

    override fun getPresenter(): IAddEditChangeShiftPresenter =
        AddEditChangeShiftPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        try {
            icBack.setOnClickListener { navigator.popFragment() }
            // For ADD, the new request is built and shown before done runs. In every other state,
            // done runs at once.
            initBaseModel(LoadWorkingShiftsAction(this))
            // Each form tap is ignored outside ADD and EDIT, so a viewed request cannot be changed
            // from here.
            tvDate.setOnClickListener { if (isEditable()) chooseDate() }
            tvShiftTo.setOnClickListener { if (isEditable()) chooseShiftTo() }
            tvEmployeeChange.setOnClickListener { if (isEditable()) chooseEmployeeChange() }
            tvApprover.setOnClickListener { if (isEditable()) chooseApprover() }
            // Keeps the model's reason in step with typing. save copies the field's text again
            // before validating.
            edtReason.addTextChange { mChangeShift?.reason = it?.toString() }
            // The two buttons differ only in the status handed to save: a draft, or a request
            // waiting for approval.
            tvSave.setOnClickListener { save(ELeaveApplicationStatus.NOT_SEND.code) }
            tvSend.setOnClickListener { save(ELeaveApplicationStatus.WAITING_APPROVE.code) }
            lnApprove.setOnClickListener { ApproveChangeShiftAction(this).invoke() }
            lnReject.setOnClickListener {
                // Rejects just this request. After the dialog's callback, the detail is reloaded
                // and the opener's list is refreshed.
                mChangeShift?.let { RejectDialog(arrayListOf(it)) { getData(); refreshCallback?.invoke() }.show(mActivity.supportFragmentManager) }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** A new request starts from the signed-in employee and today (or the shift plan's day). */
    fun initBaseModel(done: () -> Unit) {
        // Only a new request is built here; fetched ones come from getData.
        if (state == EntityState.ADD) {
            val user = AppPreferences.getCacheUserCAndB()?.userInfo
            // The requester is the signed-in user. The approver defaults to the one held in the
            // cached change-shift user options.
            mChangeShift = ChangeShiftAppEmployeeModel(
                state = EntityState.ADD,
                employeeID = user?.employeeID,
                employeeName = user?.employeeName,
                organizationUnitID = user?.organizationUnitID,
                organizationUnitName = user?.organizationUnitName,
                status = ELeaveApplicationStatus.NOT_SEND.code,
                workingDate = shiftPlanDay ?: serverFormat.format(Calendar.getInstance().time),
                approvalToID = AppPreferences.cacheUserOptionCnB?.userOptions?.changeShiftEmployee?.approvalToID,
                approvalName = AppPreferences.cacheUserOptionCnB?.userOptions?.changeShiftEmployee?.approvalName
            )
            // A shift change covers one day, so both bounds equal workingDate. chooseDate keeps
            // them equal.
            mChangeShift?.fromDate = mChangeShift?.workingDate
            mChangeShift?.toDate = mChangeShift?.workingDate
            // The form is bound first, so it shows before the day's shifts arrive.
            bindView()
            loadShiftsOfDay()
        }
        // Runs in every state, after the new model is ready when there is one.
        done()
    }

    /** Loads the request (not for a new one) and shows it. */
    fun getData() {
        // A new request has nothing to fetch.
        if (state == EntityState.ADD || changeShiftId == null) return
        mPresenter.getDetailChangeShift(changeShiftId) { detail ->
            val changeShift = detail ?: return@getDetailChangeShift
            mChangeShift = changeShift
            // In EDIT state the fetched model is marked EDIT; in other states it keeps the state
            // it came with.
            if (state == EntityState.EDIT) changeShift.state = EntityState.EDIT
            bindView()
            // The shifts are fetched for the request's own day and employee, and the result goes
            // to ShiftTimeUpdateAction.
            mPresenter.getWorkingShiftByDate(changeShift.workingDate.orEmpty(), changeShift.employeeID, ShiftTimeUpdateAction(this))
        }
    }

    private fun loadShiftsOfDay() {
        val changeShift = mChangeShift ?: return
        showDialogLoading()
        // When a shift was handed in from the shift plan, the result goes to
        // ApplyWorkingShiftsAction; otherwise it goes to WorkingShiftsLoadedAction. chooseDate
        // clears mWorkingShift, so every reload after a new day is picked uses the second.
        mPresenter.getWorkingShiftByDate(
            changeShift.workingDate.orEmpty(), changeShift.employeeID,
            if (mWorkingShift != null) ApplyWorkingShiftsAction(this) else WorkingShiftsLoadedAction(this)
        )
    }

    fun isEditable() = state == EntityState.ADD || state == EntityState.EDIT

    fun bindView() {
        val changeShift = mChangeShift ?: return
        tvTitle.text = getString(if (state == EntityState.ADD) R.string.recommend_change_shift else R.string.change_shift_application)
        // A missing or unparseable day shows as empty text instead of failing the bind.
        tvDate.text = changeShift.workingDate?.let { runCatching { showFormat.format(serverFormat.parse(it)!!) }.getOrNull() } ?: ""
        tvShiftTo.text = changeShift.WorkingShiftNameTo.orEmpty()
        tvEmployeeChange.text = changeShift.EmployeeNameChange.orEmpty()
        // Setting the text fires the change listener and moves the cursor, so it is set only when
        // it differs from the model.
        if (edtReason.text.toString() != changeShift.reason.orEmpty()) edtReason.setText(changeShift.reason.orEmpty())
        edtReason.isEnabled = isEditable()
        tvApprover.text = changeShift.approvalName.orEmpty()
        tvStatus.text = getString(ELeaveApplicationStatus.enumOf(changeShift.status).title)
        lnBottom.visibility = if (isEditable()) View.VISIBLE else View.GONE
        // Approve and reject show only to an approver viewing a request that still waits for
        // approval. A draft, an approved request, or one opened by its owner hides the bar.
        lnApproveBar.visibility =
            if (toMe && state == EntityState.VIEW && ELeaveApplicationStatus.enumOf(changeShift.status) == ELeaveApplicationStatus.WAITING_APPROVE)
                View.VISIBLE else View.GONE
        // Rebound last here. AllWorkingShiftsLoadedAction also calls it on its own once the shift
        // time is known.
        bindWorkingShiftNameFrom()
    }

    fun bindWorkingShiftNameFrom() {
        val changeShift = mChangeShift ?: return
        // Joins the shift name with the time in brackets, and a blank time drops the brackets. For
        // example, name Morning and time 08:00 - 12:00 give "Morning (08:00 - 12:00)". With no
        // name the result is "(08:00 - 12:00)", and with neither it is empty text.
        tvShiftFrom.text = listOfNotNull(
            changeShift.workingShiftNameFrom,
            changeShift.currentShiftTime?.takeIf { it.isNotBlank() }?.let { "($it)" }
        ).joinToString(" ")
    }

    private fun chooseDate() {
        // The picker starts at the request's day when that day parses, otherwise at today.
        val calendar = Calendar.getInstance()
        mChangeShift?.workingDate?.let { runCatching { calendar.time = serverFormat.parse(it)!! } }
        DatePickerDialog(requireContext(), { _, year, month, day ->
            calendar.set(year, month, day, 0, 0, 0)
            mChangeShift?.workingDate = serverFormat.format(calendar.time)
            mChangeShift?.fromDate = mChangeShift?.workingDate
            mChangeShift?.toDate = mChangeShift?.workingDate
            // A new day no longer matches the shift handed in from the shift plan, so that shift
            // is dropped before reloading.
            mWorkingShift = null
            bindView()
            loadShiftsOfDay()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun chooseShiftTo() {
        // My current shift is left out so it cannot be chosen as the target. If no shifts are
        // loaded, the dialog lists nothing.
        val shifts = listAllWorkingShift.filter { it.workingShiftID != mChangeShift?.workingShiftIDFrom }
        AlertDialog.Builder(requireContext())
            .setItems(shifts.map { it.workingShiftName.orEmpty() }.toTypedArray()) { _, which ->
                val shift = shifts[which]
                mChangeShift?.WorkingShiftIDTo = shift.workingShiftID
                mChangeShift?.WorkingShiftNameTo = shift.workingShiftName
                mChangeShift?.changeShiftTime = "%s - %s".format(shift.startTime, shift.endTime)
                bindView()
            }.show()
    }

    private fun chooseEmployeeChange() {
        val changeShift = mChangeShift ?: return
        // The picker opens over this screen in frChooseEmployee. It gets the day and the target
        // shift, with 0 when no target is chosen yet.
        navigator.addFragment(
            R.id.frChooseEmployee,
            ChooseChangeEmployeeFragment.newInstance(
                changeShift.workingDate.orEmpty(),
                changeShift.WorkingShiftIDTo ?: 0,
                getString(R.string.change_shift_application)
            ) { employees ->
                val employee = employees.firstOrNull() ?: return@newInstance
                changeShift.EmployeeIDChange = employee.employeeID
                // Falls back to the full name when the picker gives no employee name.
                changeShift.EmployeeNameChange = employee.employeeName ?: employee.fullName
                // Replaced by a one-element list, so picking again swaps the colleague instead of
                // adding another.
                changeShift.EmployeeChangeShift = arrayListOf(
                    ChangeShiftEmployee(
                        employeeCode = employee.employeeCode,
                        employeeName = employee.employeeName,
                        fullName = employee.fullName,
                        jobPositionName = employee.jobPositionName,
                        organizationUnitName = employee.organizationUnitName,
                        employeeID = employee.employeeID
                    )
                )
                bindView()
            }
        )
    }

    private fun chooseApprover() {
        val changeShift = mChangeShift ?: return
        // Opens the approval picker with the current approver preselected when one is set, at step
        // nextStep, or step 1 when none is stored.
        navigator.addFragment(
            R.id.frChooseEmployee,
            ChooseProcessApprovalFragment.newInstance(
                changeShift.employeeID?.toString(), changeShift.changeShiftID, changeShift.employeeID,
                "ChangeShift", getString(R.string.approver),
                changeShift.approvalToID?.let { AttendanceEmployee(employeeID = it, employeeName = changeShift.approvalName) },
                changeShift.nextStep ?: 1
            ) { employee: AttendanceEmployee ->
                changeShift.approvalToID = employee.employeeID
                changeShift.approvalName = employee.employeeName ?: employee.fullName
                bindView()
            }
        )
    }

    /** Checks the form, then saves (status NOT_SEND) or sends (WAITING_APPROVE) the request. */
    private fun save(status: Int) {
        val changeShift = mChangeShift ?: return
        // Read from the field again so the saved reason is exactly the text on screen.
        changeShift.reason = edtReason.text.toString()
        val error = validate(changeShift, status)
        if (error != null) {
            // Only the first failing check is shown, and nothing is sent.
            showMessage(getString(error))
            return
        }
        // User options are saved before the request, whatever the request's outcome.
        mPresenter.saveToUserOption(changeShift)
        mPresenter.saveChangeShift(status, changeShift) {
            // On success the opener's list reloads, then this screen closes.
            refreshCallback?.invoke()
            navigator.popFragment()
        }
    }

    override fun isShowEmployeeChangeShift(): Boolean? = mChangeShift?.showEmployeeChangeShift

    override fun onInvalidApproverRequest() {
        showMessage(getString(R.string.invalid_approver))
    }

    /** Called with the note saved on the request (or null when saving failed). */
    fun addEditNotSuccess(note: Note?, type: Int) {
        // A saved note reloads the request so the form shows its current data. A null note leaves
        // the form as it is.
        if (note != null) getData()
    }

    companion object {
        /**
         * The form's checks: a day, my shift on it, another shift to change to, a reason and,
         * to send, an approver. The string of the first failing check, or null.
         */
        fun validate(changeShift: ChangeShiftAppEmployeeModel, status: Int): Int? = when {
            changeShift.workingDate.isNullOrBlank() -> R.string.change_shift_no_date
            changeShift.workingShiftIDFrom == null -> R.string.change_shift_no_shift_from
            changeShift.WorkingShiftIDTo == null -> R.string.change_shift_no_shift_to
            changeShift.WorkingShiftIDTo == changeShift.workingShiftIDFrom -> R.string.change_shift_same_shift
            changeShift.reason.isNullOrBlank() -> R.string.change_shift_no_reason
            status == ELeaveApplicationStatus.WAITING_APPROVE.code && changeShift.approvalToID == null -> R.string.change_shift_no_approver
            else -> null
        }

        fun newInstance(
            employeeId: Int?,
            entityState: Int,
            changeShiftId: Int?,
            isConfirm: Boolean,
            callback: (() -> Unit)?,
            action: ((Int?) -> Unit)?
        ): AddEditChangeShiftFragment {
            val fragment = AddEditChangeShiftFragment()
            fragment.employeeId = employeeId
            fragment.state = entityState
            fragment.changeShiftId = changeShiftId
            // Only an existing request can be opened for a decision. With ADD, toMe stays false
            // whatever isConfirm says.
            fragment.toMe = isConfirm && entityState != EntityState.ADD
            fragment.refreshCallback = callback
            fragment.deleteChangeShiftConsumer = action
            return fragment
        }

        /** A new request for the shift picked on the shift plan, on its day. */
        fun newInstance(workingShift: WorkingShift, shiftPlanDay: String): AddEditChangeShiftFragment {
            // isConfirm is true here, but ADD keeps toMe false.
            val fragment = newInstance(null, EntityState.ADD, null, true, null, null)
            fragment.shiftPlanDay = shiftPlanDay
            // Only the picked shift's id, name and times are kept.
            fragment.mWorkingShift = WorkingShiftEntity(
                workingShiftID = workingShift.workingShiftID,
                workingShiftName = workingShift.workingShiftName,
                startTime = workingShift.startTime,
                endTime = workingShift.endTime
            )
            return fragment
        }
    }
}
