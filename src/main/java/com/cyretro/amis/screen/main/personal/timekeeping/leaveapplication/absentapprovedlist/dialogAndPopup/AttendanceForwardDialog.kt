/*
 * Shows a dialog that forwards one or more leave applications to another approver. initView wires
 * the buttons and restores the last approver saved in preferences. Unless nextStep is -99, it
 * first asks CnBCommon.checkApproval whether that approver is still valid, then calls
 * validateButton to sync the UI. Tapping the approver row opens an employee or process picker, and
 * onActivityResult copies the first pick into forwardAttendanceApprover, the state that every
 * method shares. forward() sends the attendance IDs, reason and approver to changeApprover; on
 * success it stores the approver for next time and runs callBackSuccess.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceApprover
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ChangeApproverParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.ChooseProcessApprovalActivity
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

import java.lang.reflect.Type

import org.greenrobot.eventbus.EventBus

/**
 * Takes the entries to forward plus the context the pickers and the server check need.
 * callBackSuccess runs after a successful forward and also on some server rejections that close
 * the dialog.
 */
class AttendanceForwardDialog(
    private val excludeEmployeeId: String?,
    private val applicationId: Int?,
    private val creatorEmployeeId: Int?,
    private val nextStep: Int?,
    private val listAttendance: ArrayList<LeaveApplicationEntity>, private val callBackSuccess: () -> Unit
): BaseDialogFragment() {
    /**
     * Approver currently chosen in the dialog. validateButton swaps a missing approvalToID for an
     * empty placeholder, so onActivityResult always has an object to write the picked employee
     * into.
     */
    private var forwardAttendanceApprover: AttendanceApprover? = null
    /**
     * Both pickers share this code, and onActivityResult matches results on it.
     */
    val requestCode = 1234

    override fun getLayoutId() = R.layout.dialog_forward_attendance
    /**
     * Dialog width is the screen width minus _24sdp, leaving a margin on each side.
     */
    override fun getLayoutWidth() = (MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)).toInt()

    override fun initView(view: View) {
        try {
            // Outside taps are ignored, so only tvCancel, imgCancel or a finished forward close
            // the dialog and drop the typed reason.
            dialog?.setCanceledOnTouchOutside(false)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<TextView>(R.id.tvApprove).setOnClickListener {
                forward()
            }
            requireView().findViewById<ConstraintLayout>(R.id.rlApprover).setOnClickListener {
                // When nextStep is -99, any employee can be picked. Otherwise
                // ChooseProcessApprovalActivity is opened with the creator, the step, the
                // leave-application prefix and the application ID.
                if (nextStep == -99){
                    val intentEmployee = Intent(mActivity, ChooseEmployeeActivity::class.java).apply {
                        putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.approver))
                        // excludeEmployeeId is passed only when isMisa() is false; the same rule
                        // applies in the process branch.
                        if (!MISACommon.isMisa()){
                            putExtra("excludeEmployeeId", excludeEmployeeId)
                        }
                    }
                    startActivityForResult(intentEmployee, requestCode)
                }else{
                    Intent(mActivity, ChooseProcessApprovalActivity::class.java).let {
                        it.putExtra("EMPLOYEE_ID", creatorEmployeeId)
                        it.putExtra("Step", nextStep)
                        it.putExtra("prefix", EnumTimeKeepingType.LEAVE_APPLICATION.subSystemCode)
                        it.putExtra("applicationId", applicationId)
                        if (!MISACommon.isMisa()){
                            it.putExtra("excludeEmployeeId", excludeEmployeeId)
                        }
                        startActivityForResult(it, requestCode)
                    }
                }

            }

            val rcv = view.findViewById<RecyclerView>(R.id.rcv)
            initRcv(rcv)

            // Reads the approver that onSuccess saved after the last successful forward.
            forwardAttendanceApprover = Gson().fromJson(
                AppPreferences.getString("FORWARD_ATTENDANCE_APPROVER"),
                AttendanceApprover::class.java
            )
            // When isMisa() is false, a saved approver who is the logged-in user is discarded, so
            // users are not offered themselves.
            if (!MISACommon.isMisa() && forwardAttendanceApprover?.approvalToID == AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID) forwardAttendanceApprover = null
            if (forwardAttendanceApprover != null) {
                // With nextStep -99 the saved approver is used as is. Otherwise the server check
                // runs first, with null arguments sent as 0.
                if (nextStep != null && nextStep == -99){
                    validateButton()
                }else{
                    CnBCommon.checkApproval(
                        EnumTimeKeepingType.LEAVE_APPLICATION.type,
                        EnumTimeKeepingType.LEAVE_APPLICATION.subSystemCode,
                        nextStep ?: 0,
                        forwardAttendanceApprover?.approvalToID ?: 0,
                        creatorEmployeeId ?: 0,
                        applicationId
                    ) {
                        // Any result other than true, including null, clears the saved approver,
                        // so the dialog opens with no approver chosen.
                        if (it != true) {
                            forwardAttendanceApprover = null
                        }
                        validateButton()
                    }
                }

            } else {
                validateButton()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun validateButton() {
        try {
            // listAttendance must not be empty, because its first entry supplies attendanceTypeID
            // for the placeholder.
            if (forwardAttendanceApprover?.approvalToID == null) {
                forwardAttendanceApprover = AttendanceApprover().apply {
                    attendanceTypeID = listAttendance[0].attendance?.attendanceTypeID
                }
                // With no approver, the send button is disabled and dimmed, the approver views are
                // hidden and the lnRequire prompt is shown.
                requireView().findViewById<TextView>(R.id.tvApprove).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvApprove).alpha = 0.5F
                requireView().findViewById<AvatarView>(R.id.ivAvatar).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvApprover).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnRequire).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvApprove).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvApprove).alpha = 1F

                requireView().findViewById<AvatarView>(R.id.ivAvatar).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvApprover).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnRequire).visibility = View.GONE
                // A missing name shows as empty text; the avatar draws initials from the name and
                // then loads the picture by approvalToID.
                requireView().findViewById<TextView>(R.id.tvApprover).text =
                    forwardAttendanceApprover?.approvalName ?: ""
                requireView().findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                    forwardAttendanceApprover?.approvalName ?: "",
                    ContextCompat.getColor(requireContext(), R.color.default_color_avatar)
                )
                    .setAvatarCAndBFromId(forwardAttendanceApprover?.approvalToID)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv(rcv: RecyclerView) {
        try {
            // The avatar strip is shown only when more than one entry is being forwarded.
            if (listAttendance.size <= 1) {
                rcv.visibility = View.GONE
            } else {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)

                // One entry per employee
                val tempListAttendance = ArrayList<LeaveApplicationEntity>()
                // Keeps the first entry for each employeeID. For example, entries for A, B, A give
                // the list A, B.
                listAttendance.forEach {
                    if (!tempListAttendance.any { x -> x.employeeID == it.employeeID })
                        tempListAttendance.add(it)
                }
                rcv.adapter = ForwardAdapter(requireContext(), tempListAttendance)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results for other request codes are ignored.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // TypeToken keeps the generic element type so that the JSON is read as a list of
            // AttendanceEmployee.
            val type: Type = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
            val listSelectedEmployee: ArrayList<AttendanceEmployee>? =
                MISACommon.convertJsonToList(data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE).orEmpty(), type)
            // Only the first selected employee is used. An empty selection sets both fields to
            // null, and validateButton then shows the no-approver state again.
            forwardAttendanceApprover?.approvalToID = listSelectedEmployee?.firstOrNull()?.employeeID
            forwardAttendanceApprover?.approvalName = listSelectedEmployee?.firstOrNull()?.employeeName
            validateButton()
        }
    }

    private fun forward() {
        try {
            var listAttendanceTextUpdate = ""
            // Entries with no attendance are skipped, and a null attendanceID is sent as 0. For
            // example, IDs 5 and 7 build "5;7;", which becomes "5;7" after the trailing separator
            // is dropped.
            listAttendance.filter { x -> x.attendance != null }.forEach {
                listAttendanceTextUpdate += "${it.attendance?.attendanceID ?: 0};"
            }
            // This guard keeps the string empty when nothing was added.
            if (listAttendanceTextUpdate.isNotEmpty()) {
                listAttendanceTextUpdate = listAttendanceTextUpdate.dropLast(1)
            }
            // A blank reason is replaced with the default forward message.
            var reason = requireView().findViewById<EditText>(R.id.edContent).text.toString().trim()
            if (reason.isEmpty()) {
                reason = getString(R.string.default_forward_msg)
            }
            // A nextStep below 2 is sent as null, so 1 or -99 becomes null while 3 stays 3. A null
            // approver ID or name is sent as 0 or an empty string.
            model.async(
                compositeDisposable,
                apiService.changeApprover(
                    ChangeApproverParam(
                        idRefList = listAttendanceTextUpdate,
                        approvalToID = forwardAttendanceApprover?.approvalToID ?: 0,
                        approverName = forwardAttendanceApprover?.approvalName ?: "",
                        approvalNote = reason, nextStep = if (nextStep != null && nextStep < 2) null else nextStep
                    )
                ),
                object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        // Posts UpdateCountRequestEvent so that subscribers refresh their request
                        // counts.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        // Saves the approver so that initView preselects it the next time the
                        // dialog opens.
                        AppPreferences.setString(
                            "FORWARD_ATTENDANCE_APPROVER",
                            Gson().toJson(forwardAttendanceApprover)
                        )
                        callBackSuccess()
                        dismiss()
                    }

                    // The forward counts as done: the caller's callback runs and the dialog
                    // closes. The server message is shown with its bold tags removed, through the
                    // activity's fragment manager, because this dialog has already been dismissed.
                    override fun onApproverNotMatchWhenForwardMisa(error: String?) {
                        hideDialogLoading()
                        callBackSuccess()
                        dismiss()
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            error?.replace("<b>", "")?.replace("</b>", "")
                        ).show(mActivity.supportFragmentManager)

                    }

                    // The dialog stays open and shows the message over itself, so the user can
                    // pick a different approver.
                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.invalid_approver_request)
                        ).show(childFragmentManager)
                    }

                    // The warning names only the first entry's employee. The dialog closes without
                    // calling callBackSuccess.
                    override fun onWarningDuplicateAttendace(error: String?) {
                        super.onWarningDuplicateAttendace(error)
                        hideDialogLoading()
                        dismiss()
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            String.format(getString(R.string.error_warning_duplicate), listAttendance.first().fullName.toString())
                        ).show(mActivity.supportFragmentManager)
                    }

                    // The dialog stays open and shows the server's message.
                    override fun onNotExistApprovalName(error: String) {
                        hideDialogLoading()
                        ModernDialogInfo.newInstance(getString(R.string.notification), error)
                            .show(mActivity.supportFragmentManager)
                    }

                    // The callback runs and the dialog closes, as for an approver mismatch, and
                    // then the server's message is shown.
                    override fun onApproverNotPermissionApprove(error: String?) {
                        hideDialogLoading()
                        callBackSuccess()
                        dismiss()
                        ModernDialogInfo.newInstance(getString(R.string.notification), error)
                            .show(mActivity.supportFragmentManager)
                    }

                    // Shows a generic error and leaves the dialog open, so the user can retry.
                    override fun onFail(msg: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    // The loading indicator is hidden once the request has finished, whatever its
                    // outcome.
                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
