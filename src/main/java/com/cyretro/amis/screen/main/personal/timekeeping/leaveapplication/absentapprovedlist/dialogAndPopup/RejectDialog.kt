/*
 * Lets an approver reject one or more leave applications with a reason. initView wires the
 * buttons, shows a horizontal strip of distinct employees when more than one application is passed
 * in, and raises the keyboard on the reason field. reject joins the attendance IDs and sends them
 * with the REJECTED status through model.async. On success it posts count and refresh events, runs
 * the caller's callback and closes. Invalid-approver and over-limit replies close the dialog and
 * show an info dialog, while a plain failure leaves it open. When MISACommon.isMisa() is true an
 * empty reason is refused; otherwise a default reason is sent.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import kotlinx.android.synthetic.main.dialog_reject_attendance.*
import kotlinx.android.synthetic.main.dialog_reject_attendance.view.*
import org.greenrobot.eventbus.EventBus

/**
 * listAttendance holds the applications to reject, and callBackSuccess runs only after a
 * successful reject, just before dismiss. Every parameter has a default, so Kotlin also emits a
 * no-argument constructor.
 */
class RejectDialog(
    private val listAttendance: ArrayList<LeaveApplicationEntity> = arrayListOf(),
    private val callBackSuccess: () -> Unit = {},
) : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the applications and the
        // callback its opener hands in: it closes, and the person opens it again from the list.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    private fun initRcv(rcv: RecyclerView) {
        try {
            // The employee strip appears only for two or more applications; with zero or one it is
            // hidden.
            if (listAttendance.size > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager =
                    LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                // One entry per employee
                val listEmployee = java.util.ArrayList<LeaveApplicationEntity>()
                listAttendance.forEach { attendance ->
                    if (listEmployee.none { it.employeeID == attendance.employeeID }) {
                        listEmployee.add(attendance)
                    }
                }
                rcv.adapter = RejectAdapter(requireContext(), listEmployee)
            } else rcv.visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("StringFormatInvalid")
    private fun onLimitSend(limit: Any?) {
        // A null limit shows nothing at all.
        limit ?: return
        try {
            // Only a Double is read: 3.0 shows 3, while an Int, a String or any other type shows
            // 0.
            val requestRemains = if (limit is Double) limit.toInt() else 0
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                String.format(getString(R.string.limit_send_absent), requestRemains)
            ).show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun reject() {
        try {
            if (!MISACommon.isMisa()) {
                // Applications without an attendance object are left out of the request; a null
                // attendanceID inside one is sent as 0.
                val listAttendanceId = listAttendance.filter { it.attendance != null }
                var listID = ""
                listAttendanceId.forEach {
                    listID += "${it.attendance?.attendanceID ?: 0};"
                }
                // Removes the trailing separator, so IDs 12 and 34 become "12;34". When no
                // application has an attendance, an empty ID string is sent.
                if (listID.isNotEmpty()) listID = listID.dropLast(1)
                var reason = edtContent.text.toString().trim()
                // In this branch a blank reason never blocks the request; the default text is sent
                // instead.
                if (reason.isEmpty()) reason = getString(R.string.default_reject_msg)
                model.async(
                    compositeDisposable,
                    apiService.approveOrRejectAttendance(
                        ApproveRejectAttendanceParam(
                            listID,
                            ELeaveApplicationStatus.REJECTED.code,
                            reason
                        )
                    ),
                    object : ICallbackResponse<Boolean> {
                        override fun onStart() {
                            super.onStart()
                            showDialogLoading()
                        }

                        // Events are posted before the callback and dismiss, so listeners refresh
                        // counts and lists even though this dialog is closing.
                        override fun onSuccess(response: Boolean?) {
                            EventBus.getDefault().post(UpdateCountRequestEvent())
                            EventBus.getDefault().post(RefreshEvent())
                            hideDialogLoading()
                            callBackSuccess()
                            dismiss()
                        }

                        // The info dialog is shown on the activity's fragment manager, so it is
                        // not tied to this dialog, which has just been dismissed.
                        override fun onInvalidApproverRequest() {
                            dismiss()
                            hideDialogLoading()
                            ModernDialogInfo.newInstance(
                                "",
                                getString(R.string.invalid_approver_request)
                            ).show(mActivity.supportFragmentManager)
                        }

                        // The limit dialog is shown from onLimitSend through parentFragmentManager
                        // after this dialog is dismissed.
                        override fun onOverLimitSend(limit: Any?) {
                            dismiss()
                            hideDialogLoading()
                            onLimitSend(limit)
                        }

                        // On failure the dialog stays open with the entered reason, so the user
                        // can tap reject again.
                        override fun onFail(error: String?) {
                            showMessage(getString(R.string.ApplicationError))
                            hideDialogLoading()
                        }

                        // Hides the loader once more however the call ended, since each outcome
                        // above also hides it.
                        override fun onFinish() {
                            super.onFinish()
                            hideDialogLoading()
                        }
                    })
            } else {
                val listAttendanceId = listAttendance.filter { it.attendance != null }
                var listID = ""
                listAttendanceId.forEach {
                    listID += "${it.attendance?.attendanceID ?: 0};"
                }
                if (listID.isNotEmpty()) listID = listID.dropLast(1)
                // A reject reason is required here
                var reason = edtContent.text.toString().trim()
                // Here a blank reason only shows a toast and sends no request, and the dialog
                // stays open.
                if (reason.isEmpty()) MISACommon.showToastError(
                    requireContext(),
                    getString(R.string.valid_reject_reason)
                )
                else model.async(
                    compositeDisposable,
                    apiService.approveOrRejectAttendance(
                        ApproveRejectAttendanceParam(
                            listID,
                            ELeaveApplicationStatus.REJECTED.code,
                            reason
                        )
                    ),
                    object : ICallbackResponse<Boolean> {
                        // The callbacks below behave the same as in the branch above.
                        override fun onStart() {
                            super.onStart()
                            showDialogLoading()
                        }

                        override fun onSuccess(response: Boolean?) {
                            EventBus.getDefault().post(UpdateCountRequestEvent())
                            EventBus.getDefault().post(RefreshEvent())
                            hideDialogLoading()
                            callBackSuccess()
                            dismiss()
                        }

                        override fun onInvalidApproverRequest() {
                            dismiss()
                            hideDialogLoading()
                            ModernDialogInfo.newInstance(
                                "",
                                getString(R.string.invalid_approver_request)
                            ).show(mActivity.supportFragmentManager)
                        }

                        override fun onOverLimitSend(limit: Any?) {
                            dismiss()
                            hideDialogLoading()
                            onLimitSend(limit)
                        }

                        override fun onFail(error: String?) {
                            showMessage(getString(R.string.ApplicationError))
                            hideDialogLoading()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            hideDialogLoading()
                        }
                    })
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_reject_attendance
    }

    override fun initView(view: View) {
        try {
            // Touching outside does not close the dialog; only tvCancel, imgCancel or a successful
            // or rejected-by-server request does.
            dialog?.setCanceledOnTouchOutside(false)
            initRcv(view.rcv)
            // Handler() binds to the looper of the calling thread. The keyboard for edtContent is
            // raised 300 ms after the view is set up, not at once.
            Handler().postDelayed({
                MISACommon.showKeyboardWithEditText(edtContent)
            }, 300)
            tvCancel.setOnClickListener { dismiss() }
            imgCancel.setOnClickListener { dismiss() }
            // Each tap calls reject again; nothing here disables the button while a request is
            // running.
            tvReject.setOnClickListener { reject() }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutWidth(): Int {
        // Width is the screen width minus _24sdp. For example, on a 1080 px screen where _24sdp
        // were 72 px, the dialog would be 1008 px wide.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }
}
