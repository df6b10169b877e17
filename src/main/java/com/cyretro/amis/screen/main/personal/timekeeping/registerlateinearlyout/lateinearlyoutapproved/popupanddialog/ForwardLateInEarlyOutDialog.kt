/*
 * A dialog that forwards the late-in/early-out requests named by listId to another approver. When
 * it opens, initView restores the last approver saved by a successful forward. It drops that
 * approver if it is the signed-in employee (when isMisa is false) or if CnBCommon.checkApproval
 * does not confirm it. validateButton then draws the approver row and enables or disables the
 * approve button. Tapping the row opens a picker whose result fills attendanceApprover, and
 * forward() sends the change-approver call; success posts UpdateCountRequestEvent, saves the
 * approver, runs callBackSuccess and dismisses.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog

import android.app.Activity
import android.content.Intent
import android.view.View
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
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceApprover
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ChangeApproverUpdateTimeKeeperParam
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.ChooseProcessApprovalActivity
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import kotlinx.android.synthetic.main.dialog_forward_attendance.*
import org.greenrobot.eventbus.EventBus

/**
 * excludeEmployeeId, creatorEmployeeId, applicationId and nextStep go to the picker screens and
 * the approval check. listId identifies the requests to forward, and listEntity feeds only the
 * avatar strip. callBackSuccess runs once, after a successful forward and before dismissal.
 */
class ForwardLateInEarlyOutDialog(
    private val excludeEmployeeId: String?,
    private val applicationId: Int?,
    private val creatorEmployeeId: Int?,
    private val nextStep: Int?,
    private val listId: String,
    var listEntity: ArrayList<LateInEarlyOut>? = null,
    private val callBackSuccess: () -> Unit
) :
    BaseDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_forward_attendance
    }

    /**
     * Stays null until initView restores it. Whenever approvalToID is null, validateButton
     * replaces it with an empty AttendanceApprover, so onActivityResult's safe-call assignments
     * have an object to fill.
     */
    private var attendanceApprover: AttendanceApprover? = null

    private fun forward() {
        try {
            // A blank or whitespace-only note is replaced by the default_forward_msg string.
            val content = edContent.text.toString().trim()
            model.async(
                compositeDisposable,
                apiService.changeApproverLateInEarlyOut(
                    ChangeApproverUpdateTimeKeeperParam(
                        listId,
                        attendanceApprover?.approvalToID ?: 0,
                        attendanceApprover?.approvalName ?: "",
                        if (content.isEmpty()) getString(R.string.default_forward_msg) else content,
                        if (nextStep != null && nextStep >= 2) {
                            nextStep
                        } else {
                            null
                        }
                    )
                ),
                object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        // Other screens listening on EventBus refresh their request counts from
                        // this event.
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        // The approver is stored as JSON so the next opening of this dialog can
                        // preselect it.
                        if (attendanceApprover != null)
                            AppPreferences.setString(
                                "FORWARD_LATEINEARLYOUT_APPROVER",
                                Gson().toJson(attendanceApprover)
                            )
                        callBackSuccess()
                        this@ForwardLateInEarlyOutDialog.dismiss()
                    }

                    override fun onFail(error: String?) {
                        // The dialog stays open on failure, so the user can retry with the same
                        // approver and note.
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Loading is also hidden here, so it goes away whichever callback ends the
                        // request.
                        hideDialogLoading()
                    }

                    // The server rejected this approver; the info dialog is shown over this one,
                    // which stays open so another approver can be picked.
                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.invalid_approver_request)
                        ).show(childFragmentManager)

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // Only the cancel controls, the back key or a successful forward close the dialog.
            dialog?.setCanceledOnTouchOutside(false)
            val rcv = view.findViewById<RecyclerView>(R.id.rcv)
            initRcv(rcv)
            tvCancel.setOnClickListener {
                dismiss()
            }
            imgCancel.setOnClickListener {
                dismiss()
            }
            tvApprove.setOnClickListener {
                forward()
            }
            rlApprover.setOnClickListener {
                // With nextStep -99 any employee can be picked through ChooseEmployeeActivity. Any
                // other step opens ChooseProcessApprovalActivity and passes it the step, creator,
                // subsystem prefix and application id.
                if (nextStep != null && nextStep == -99) {
                    val intent = Intent(mActivity, ChooseEmployeeActivity::class.java)
                    intent.putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.approver))
                    // The exclusion list is passed only when isMisa is false, matching the
                    // self-approver check below.
                    if (!MISACommon.isMisa()) {
                        intent.putExtra("excludeEmployeeId", excludeEmployeeId)
                    }
                    startActivityForResult(intent, requestCode)
                } else {
                    val intentApprove = Intent(mActivity, ChooseProcessApprovalActivity::class.java)
                    intentApprove.putExtra("Step", nextStep)
                    intentApprove.putExtra("EMPLOYEE_ID", creatorEmployeeId)
                    intentApprove.putExtra("prefix", EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode)
                    intentApprove.putExtra("applicationId", applicationId)
                    if (!MISACommon.isMisa()) {
                        intentApprove.putExtra("excludeEmployeeId", excludeEmployeeId)
                    }
                    startActivityForResult(intentApprove, requestCode)
                }
            }
            val getForwardApprover = Gson().fromJson(
                AppPreferences.getString("FORWARD_LATEINEARLYOUT_APPROVER"),
                AttendanceApprover::class.java
            )
            attendanceApprover = getForwardApprover
            // A saved approver who is the signed-in employee is discarded, so the user cannot
            // forward to themselves.
            if (!MISACommon.isMisa()) {
                if (attendanceApprover?.approvalToID == AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID) {
                    attendanceApprover = null
                }
            }
            // The server check is skipped when nothing was restored or nextStep is -99. In the -99
            // case the restored approver is shown without that check.
            if (attendanceApprover == null || (nextStep != null && nextStep == -99)) {
                validateButton()
            } else {
                CnBCommon.checkApproval(
                    EnumTimeKeepingType.LATE_IN_EARLY_OUT.type,
                    EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode,
                    nextStep ?: 0,
                    attendanceApprover?.approvalToID ?: 0,
                    creatorEmployeeId ?: 0,
                    applicationId,
                ) {
                    // A null or false result both count as rejection and clear the approver before
                    // the row is redrawn.
                    if (it != true) {
                        attendanceApprover = null
                    }
                    validateButton()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun validateButton() {
        try {
            // With no approver id, the approve button is disabled and dimmed, and the "required"
            // hint replaces the approver details.
            if (attendanceApprover?.approvalToID == null) {
                attendanceApprover = AttendanceApprover()
                tvApprove.apply {
                    isEnabled = false
                    alpha = 0.5f
                }
                ivAvatar.visibility = View.INVISIBLE
                tv.visibility = View.INVISIBLE
                tvApprover.visibility = View.INVISIBLE
                lnRequire.visibility = View.VISIBLE
            } else {
                tvApprove.apply {
                    isEnabled = true
                    alpha = 1f
                }
                ivAvatar.visibility = View.VISIBLE
                tv.visibility = View.VISIBLE
                tvApprover.visibility = View.VISIBLE
                lnRequire.visibility = View.GONE
                tvApprover.text = attendanceApprover?.approvalName ?: ""
                // The avatar shows initials from the name and then loads the picture for the
                // employee id.
                ivAvatar.setTextAvatar(
                    attendanceApprover?.approvalName ?: "",
                    ContextCompat.getColor(requireContext(), R.color.default_color_avatar)
                ).setAvatarCAndBFromId(attendanceApprover?.approvalToID)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Both pickers use this one code; onActivityResult ignores results carrying any other code.
     */
    val requestCode = 1234

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
                val isChooseAll =
                    MISACommon.convertJsonToList<AttendanceEmployee>(
                        data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                        object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                    )
                // Only the first selected employee is used. An empty list throws in get(0), which
                // the catch hands to handleException, leaving the approver as it was.
                attendanceApprover?.approvalToID = isChooseAll?.get(0)?.employeeID
                attendanceApprover?.approvalName = isChooseAll?.get(0)?.employeeName
                validateButton()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutWidth(): Int {
        // The dialog spans the screen width minus a _24sdp margin.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    private fun initRcv(rcv: RecyclerView) {
        try {
            // The strip appears only for two or more requests; a null listEntity throws here and
            // the catch leaves the strip in its layout state.
            if (listEntity?.size!! > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager =
                    LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
                // One entry per employee
                val listUnc = arrayListOf<LateInEarlyOut>()
                // Each employee is kept once, at the first entry with their id; for example,
                // entries for employees 5, 5 and 8 give two avatars.
                listEntity?.forEach { entity ->
                    if (listUnc.none { it.employeeID == entity.employeeID }) {
                        listUnc.add(entity)
                    }
                }
                rcv.adapter = RejectAdapter(requireContext(), listUnc)
            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
