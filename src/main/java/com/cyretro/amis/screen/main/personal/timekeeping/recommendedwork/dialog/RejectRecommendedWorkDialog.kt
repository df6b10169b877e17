/*
 * Rejects the selected recommended-work requests with a reason the user types in. Callers build
 * the dialog through newInstance, which sets the list, an optional single item and a success
 * callback as plain properties before the dialog is shown. In initView the selection flags are
 * normalised first. A horizontal list of one selected item per employee is built next, and the
 * Cancel, close and Reject buttons are wired up. Reject joins the selected IDs and sends them with
 * the REJECTED status code. On success it broadcasts UpdateCountRequestEvent, runs the callback
 * and closes; on failure or over-limit it stays open.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog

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
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo

import org.greenrobot.eventbus.EventBus

class RejectRecommendedWorkDialog : BaseDialogFragment() {

    /**
     * The isSelect flags on these items decide both what initRcv shows and which IDs reject()
     * sends. initView rewrites those flags in place, so the caller's objects change too.
     */
    var listRecommendedWorkEntity: ArrayList<RecommendedWorkEntity>? = null
    /**
     * When set, this narrows the selection to list items whose missionAllowanceID equals this
     * one's, and every other item is deselected.
     */
    var recommendedWorkEntity: RecommendedWorkEntity? = null
    /**
     * Runs after a successful update and before dismiss().
     */
    var callBackSuccess: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_reject_attendance
    }

    override fun getLayoutWidth(): Int {
        // The dialog is the screen width minus a fixed margin. `context!!` throws if the fragment
        // is not attached.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun initView(view: View) {
        try {
            if (recommendedWorkEntity != null) {
                listRecommendedWorkEntity?.forEach {
                    // This overwrites every flag, not only the matching ones. Because null == null
                    // is true in Kotlin, a null ID here selects every item whose ID is also null.
                    it.isSelect = it.missionAllowanceID == recommendedWorkEntity?.missionAllowanceID
                }
            }
            // Only the Cancel text, the close icon or a successful reject close the dialog; taps
            // outside it do not.
            dialog?.setCanceledOnTouchOutside(false)
            val rcvDate = view.findViewById<RecyclerView>(R.id.rcv)
            initRcv(rcvDate)

            // The keyboard opens on the reason field after a 300 ms delay. The getView() check
            // skips this if the view is gone by then.
            Handler().postDelayed({
                if (getView() != null) MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.edtContent))
            }, 300)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<TextView>(R.id.tvReject).setOnClickListener {
                reject()
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv(rcv: RecyclerView) {
        try {
            rcv.visibility = View.GONE
            val listDate = ArrayList<Int>()
            val listFilterEntity = ArrayList<RecommendedWorkEntity>()
            // With a null or empty list, no layout manager or adapter is set.
            if (!listRecommendedWorkEntity.isNullOrEmpty()) {
                rcv.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
                // One entry per employee among the selected items
                listRecommendedWorkEntity?.forEach {
                    if (it.isSelect) {
                        // This keeps the first selected item per employee, for example selected
                        // items with employee IDs 5, 5, 7 give two rows: 5 and 7. An item with a
                        // null employeeID adds nothing to listDate, so each such item is kept.
                        if (!listDate.contains(it.employeeID)) {
                            listFilterEntity.add(it)
                            it.employeeID?.let { id -> listDate.add(id.toInt()) }
                        }
                    }
                }
                rcv.adapter = RejectAdapter(context!!, listFilterEntity)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onLimitSend(limit: Any?) {
        if (limit != null) {
            try {
                var limitNumber = 0
                // Only a Double limit is read; any other type leaves 0 in the message. For
                // example, 5.0 shows as 5.
                if (limit is Double) {
                    limitNumber = limit.toInt()
                }
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    String.format(getString(R.string.toast_limit_send_recomended_work), limitNumber)
                ).show(parentFragmentManager)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    companion object {
        fun newInstance(
            listRecommendedWorkEntity: ArrayList<RecommendedWorkEntity>? = null,
            recommendedWorkEntity: RecommendedWorkEntity? = null,
            callBackSuccess: (() -> Unit)? = null
        ): RejectRecommendedWorkDialog {
            val rejectRecommendedWorkDialog = RejectRecommendedWorkDialog()
            rejectRecommendedWorkDialog.listRecommendedWorkEntity = listRecommendedWorkEntity
            rejectRecommendedWorkDialog.recommendedWorkEntity = recommendedWorkEntity
            rejectRecommendedWorkDialog.callBackSuccess = callBackSuccess
            return rejectRecommendedWorkDialog
        }
    }

    private fun reject() {
        try {
            // The two branches differ only in how an empty reason is handled. The first
            // substitutes a default message; the isMisa branch refuses to send.
            if (!MISACommon.isMisa()) {
                var listRecommendedWorkIDs = ""
                // Selected IDs are joined with ';' and a null ID becomes 0. For example, selected
                // IDs 12, null, 40 give "12;0;40;", and the trailing separator is then dropped.
                // With nothing selected, an empty string is sent.
                listRecommendedWorkEntity?.filter { it.isSelect }?.forEach {
                    listRecommendedWorkIDs += "${it.missionAllowanceID ?: 0};"
                }
                if (listRecommendedWorkIDs.isNotEmpty())
                    listRecommendedWorkIDs = listRecommendedWorkIDs.dropLast(1)
                var reason = requireView().findViewById<EditText>(R.id.edtContent).text.toString().trim()
                if (reason.isEmpty()) {
                    reason = getString(R.string.default_reject_msg)
                }
                val updateRequestParam = UpdateRequestParam(
                    listRecommendedWorkIDs,
                    ELeaveApplicationStatus.REJECTED.code,
                    reason
                )
                // The request is tied to compositeDisposable, and its outcome arrives through the
                // callbacks below.
                model.async(compositeDisposable,
                    apiService.updateRequestMissionAllowance(updateRequestParam),
                    object : ICallbackResponse<Boolean> {
                        override fun onStart() {
                            super.onStart()
                            showDialogLoading()
                        }

                        // The dialog stays open; an info dialog reports the limit from the server.
                        override fun onOverLimitSend(limit: Any?) {
                            hideDialogLoading()
                            this@RejectRecommendedWorkDialog.onLimitSend(limit)
                        }

                        override fun onSuccess(response: Boolean?) {
                            // The event goes out first so listeners can refresh their counts. Then
                            // the loading indicator closes, the caller's callback runs and the
                            // dialog closes.
                            EventBus.getDefault().post(UpdateCountRequestEvent())
                            hideDialogLoading()
                            callBackSuccess?.invoke()
                            dismiss()
                        }

                        override fun onFail(error: String?) {
                            // The server's error text is ignored in favour of a generic message,
                            // and the dialog stays open so the user can retry.
                            showMessage(getString(R.string.ApplicationError))
                            hideDialogLoading()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            // hideDialogLoading runs here as well as in the result callbacks, so
                            // it can be called twice for one request.
                            hideDialogLoading()
                        }
                    }
                )
            } else {
                var listRecommendedWorkIDs = ""
                listRecommendedWorkEntity?.filter { it.isSelect }?.forEach {
                    listRecommendedWorkIDs += "${it.missionAllowanceID ?: 0};"
                }
                if (listRecommendedWorkIDs.isNotEmpty())
                    listRecommendedWorkIDs = listRecommendedWorkIDs.dropLast(1)
                val reason = requireView().findViewById<EditText>(R.id.edtContent).text.toString().trim()
                if (reason.isEmpty()) {
                    // No request is sent. The user must type a reason and press Reject again.
                    MISACommon.showToastError(requireContext(), getString(R.string.valid_reject_reason))
                } else {
                    val updateRequestParam = UpdateRequestParam(
                        listRecommendedWorkIDs,
                        ELeaveApplicationStatus.REJECTED.code,
                        reason
                    )
                    model.async(compositeDisposable,
                        apiService.updateRequestMissionAllowance(updateRequestParam),
                        object : ICallbackResponse<Boolean> {
                            override fun onStart() {
                                super.onStart()
                                showDialogLoading()
                            }

                            override fun onOverLimitSend(limit: Any?) {
                                hideDialogLoading()
                                this@RejectRecommendedWorkDialog.onLimitSend(limit)
                            }

                            override fun onSuccess(response: Boolean?) {
                                EventBus.getDefault().post(UpdateCountRequestEvent())
                                hideDialogLoading()
                                callBackSuccess?.invoke()
                                dismiss()
                            }

                            override fun onFail(error: String?) {
                                showMessage(getString(R.string.ApplicationError))
                                hideDialogLoading()
                            }

                            override fun onFinish() {
                                super.onFinish()
                                hideDialogLoading()
                            }
                        }
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception, including requireView() failing on a detached fragment, goes to the
            // shared handler and is not rethrown.
            MISACommon.handleException(e)
        }
    }

}
