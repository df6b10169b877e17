/*
 * Rejects a batch of overtime requests with a reason the user types. The opener passes the
 * overtimes and a success callback through the constructor. initView wires the buttons, shows a
 * horizontal strip of employees when more than one overtime is passed, and opens the keyboard on
 * the reason field. Pressing reject joins the overtime IDs and sends an
 * ApproveRejectAttendanceParam with the REJECTED status code through the model. On success it
 * posts refresh events, runs the callback and closes; an over-limit reply closes the dialog and
 * shows the limit in an info dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import org.greenrobot.eventbus.EventBus

/**
 * Both constructor arguments have defaults, so an instance built without them sends an empty ID
 * string and runs a no-op callback on success.
 */
class RejectDialog(
    private val listOvertime: ArrayList<OverTime> = arrayListOf(),
    private val callBackSuccess:  () -> Unit = {}
) : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the overtimes and the
        // callback its opener hands in: it closes, and the person opens it again from the list.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }


    private fun initRcv(rcv: RecyclerView) {
        try {
            // With one overtime or none, the strip is hidden.
            if (listOvertime.size > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager =
                    LinearLayoutManager(
                        mActivity,
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                // Keep only the first overtime of each employee
                val listFilter = arrayListOf<OverTime>()
                listOvertime.forEach {
                    // Employees are matched by employeeID with ==, so overtimes whose employeeID
                    // is null also collapse to one entry. For example, overtimes from employees A,
                    // A and B give a list of two: the first A and then B.
                    if (listFilter.none { filter -> filter.employeeID == it.employeeID }) {
                        listFilter.add(it)
                    }
                }
                val adapter=  RejectAdapter(requireContext(), listFilter)
                rcv.adapter = adapter
            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    // A null response shows nothing. A Double is truncated to Int, so 5.0 gives 5 and 3.7 gives 3.
    // A value of any other type is shown as 0.
    private fun onLimitSend(response:Any?) {
        try {
            if (response != null) {
                val limit: Int
                if (response is Double) {
                    limit = response.toInt()
                } else {
                    limit = 0
                }
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    String.format(
                        getString(R.string.limit_send_over_time),
                        limit
                    )
                ).show(parentFragmentManager)
            }
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }


    // Both branches build the same ID string and request; they differ only in how an empty reason
    // is handled.
    private fun reject() {
        try {
            // Outside MISA an empty reason falls back to the default message; MISA requires a reason
            if (!MISACommon.isMisa()) {
                var idList = ""
                listOvertime.forEach {
                    // A null overTimeID is written as 0. For example, IDs 12, null and 7 build
                    // "12;0;7;", which the next step trims to "12;0;7".
                    idList += "${it.overTimeID ?: 0};"
                }
                // The guard keeps an empty list from being cut. For a non-empty list, only the
                // trailing separator is dropped.
                if (idList.isNotEmpty()) {
                    idList = idList.dropLast(1)
                }
                // The reason is trimmed, so input made only of whitespace counts as empty.
                var content = requireView().findViewById<EditText>(R.id.edtContent).text.toString().trim()
                if (content.isEmpty()) {
                    content = getString(R.string.default_reject_msg)
                }
                val param = ApproveRejectAttendanceParam(idList, ELeaveApplicationStatus.REJECTED.code, content)
                model.async(
                    compositeDisposable,
                    apiService.approveOrRejectOvertime(param),
                    object : ICallbackResponse<Boolean> {
                        override fun onStart() {
                            super.onStart()
                            showDialogLoading()
                        }

                        override fun onFail(error: String?) {
                            showMessage(getString(R.string.ApplicationError))
                            hideDialogLoading()
                        }

                        // The Boolean body is not read: any reply delivered here posts both
                        // events, runs the callback and closes the dialog, in that order.
                        override fun onSuccess(response: Boolean?) {
                            EventBus.getDefault().post(UpdateCountRequestEvent())
                            EventBus.getDefault().post(RefreshEvent())
                            hideDialogLoading()
                            callBackSuccess.invoke()
                            dismiss()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            hideDialogLoading()
                        }

                        // The dialog closes first. The limit message is shown on the parent
                        // fragment manager, so it stays up after this dialog is gone.
                        override fun onOverLimitSend(response: Any?) {
                            dismiss()
                            hideDialogLoading()
                            onLimitSend(response)
                        }
                    })
            } else {
                var idList = ""
                listOvertime.forEach {
                    idList += "${it.overTimeID ?: 0};"
                }
                if (idList.isNotEmpty()) {
                    idList = idList.dropLast(1)
                }
                var content = requireView().findViewById<EditText>(R.id.edtContent).text.toString().trim()
                if (content.isEmpty()) {
                    // With no reason, only a toast is shown and nothing is sent; the dialog stays
                    // open so the user can type one.
                    MISACommon.showToastError(requireContext(), getString(R.string.valid_reject_reason))
                } else {
                    val param = ApproveRejectAttendanceParam(idList, ELeaveApplicationStatus.REJECTED.code, content)
                    model.async(
                        compositeDisposable,
                        apiService.approveOrRejectOvertime(param),
                        object : ICallbackResponse<Boolean> {
                            override fun onStart() {
                                super.onStart()
                                showDialogLoading()
                            }

                            override fun onFail(error: String?) {
                                showMessage(getString(R.string.ApplicationError))
                                hideDialogLoading()
                            }

                            override fun onSuccess(response: Boolean?) {
                                EventBus.getDefault().post(UpdateCountRequestEvent())
                                EventBus.getDefault().post(RefreshEvent())
                                hideDialogLoading()
                                callBackSuccess.invoke()
                                dismiss()
                            }

                            override fun onFinish() {
                                super.onFinish()
                                hideDialogLoading()
                            }

                            override fun onOverLimitSend(response: Any?) {
                                dismiss()
                                hideDialogLoading()
                                onLimitSend(response)
                            }
                        })
                }
            }
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }

    }

    // The dialog spans the screen width minus 24sdp in total.
    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun initView(view: View) {
        try {
            // Tapping outside does not close it; the cancel text and icon do.
            dialog?.setCanceledOnTouchOutside(false)
            val rcv = view.findViewById<RecyclerView>(R.id.rcv)
            initRcv(rcv)
            // The 300 ms delay lets the dialog appear before the keyboard opens. The view is
            // looked up again with safe calls, so if the dialog has closed in the meantime,
            // nothing happens.
            Handler().postDelayed({
                this@RejectDialog.view?.findViewById<EditText>(R.id.edtContent)?.let {
                    MISACommon.showKeyboardWithEditText(it)
                }
            }, 300)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dismiss()
            }

            requireView().findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener {
                dismiss()
            }
            // Each tap calls reject again, and each call that gets past validation sends a new
            // request.
            requireView().findViewById<TextView>(R.id.tvReject).setOnClickListener {
                reject()
            }
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_reject_attendance
    }


}
