/*
 * Runs a dialog that rejects one or more late-in/early-out requests, identified by listIdString.
 * When more than one entity is passed, initView shows a horizontal list of the distinct employees
 * involved. It also focuses the reason field after a short delay and wires the cancel and reject
 * controls. reject() sends an update with status value 3 and the reason. A non-MISA account falls
 * back to a default reason, while a MISA account must type one. Once the call finishes, the dialog
 * closes and the caller's callback runs. A successful call also posts count and refresh events on
 * EventBus.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.popupanddialog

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
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.TimeKeeperUpdateRequestParam
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

class RejectLateInEarlyOut(
    val listIdString: String?,
    var listEntity: ArrayList<LateInEarlyOut>? = null,
    private val callBackSuccess: () -> Unit
) :
    BaseDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.dialog_reject_attendance
    }

    override fun initView(view: View) {
        try {
            // Tapping outside does not close the dialog. It closes only through the cancel text,
            // the cancel image, or the end of the reject request.
            dialog?.setCanceledOnTouchOutside(false)
            val rcv = view.findViewById<RecyclerView>(R.id.rcv)
            initRcv(rcv)
            // After 300 ms the view is looked up again through the fragment. If the dialog is gone
            // by then, the null check skips showing the keyboard.
            Handler().postDelayed({
                this@RejectLateInEarlyOut.view?.findViewById<EditText>(R.id.edtContent)?.let { MISACommon.showKeyboardWithEditText(it) }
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

    override fun getLayoutWidth(): Int {
        // The dialog width is the screen width minus the _24sdp dimension. The !! needs the
        // fragment to be attached.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    private fun initRcv(rcv: RecyclerView) {
        try {
            // A null listEntity makes size!! throw, and the catch below handles it. With a single
            // entity the list is hidden.
            if (listEntity?.size!! > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                val listFilter = ArrayList<LateInEarlyOut>()
                // Keeps the first entity for each employeeID and preserves order. For example, IDs
                // A, B, A give the list A, B.
                listEntity?.let { entities ->
                    entities.forEach {
                        var isExist = false
                        listFilter.forEach { added ->
                            if (it.employeeID == added.employeeID) isExist = true
                        }
                        if (!isExist)
                            listFilter.add(it)
                    }
                }
                rcv.adapter = RejectAdapter(context!!, listFilter)
            } else rcv.visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun reject() {
        try {
            // The two branches differ only in how an empty reason is handled and in the order of
            // the onFinish steps.
            if (!MISACommon.isMisa()) {
                //KHACH
                var message = requireView().findViewById<EditText>(R.id.edtContent).text.trim().toString()
                // A blank or whitespace-only reason is trimmed to empty and replaced with the
                // default_reject_msg string.
                if (message.isEmpty()) {
                    message = getString(R.string.default_reject_msg)
                }
                val request = TimeKeeperUpdateRequestParam(listIdString, 3, message)
                model.async(compositeDisposable, apiService.updateRequestLateInEarlyOut(request),
                    object : ICallbackResponse<Any> {
                        // Here callBackSuccess runs from onFinish, not onSuccess, and before the
                        // dialog is dismissed.
                        override fun onFinish() {
                            super.onFinish()
                            callBackSuccess.invoke()
                            dismiss()
                            hideDialogLoading()
                        }

                        override fun onStart() {
                            super.onStart()
                            showDialogLoading()
                        }

                        // The UpdateCountRequestEvent and RefreshEvent posts let EventBus
                        // subscribers update their counts and reload lists.
                        override fun onSuccess(response: Any?) {
                            EventBus.getDefault().post(UpdateCountRequestEvent())
                            EventBus.getDefault().post(RefreshEvent())
                        }

                        override fun onFail(error: String?) {
                            // The error text from the server is ignored, and a generic
                            // ApplicationError message is shown instead.
                            showMessage(getString(R.string.ApplicationError))
                        }
                    })
            } else {
                //MISA
                val message = requireView().findViewById<EditText>(R.id.edtContent).text.trim().toString()
                // For MISA accounts an empty trimmed reason shows an error toast and returns
                // without sending any request.
                if (message.isEmpty()) {
                    MISACommon.showToastError(requireContext(), getString(R.string.valid_reject_reason))
                    return
                } else {
                    val request = TimeKeeperUpdateRequestParam(listIdString, 3, message)
                    model.async(compositeDisposable, apiService.updateRequestLateInEarlyOut(request),
                        object : ICallbackResponse<Any> {
                            // In this branch the dialog is dismissed and the loading hidden before
                            // callBackSuccess runs.
                            override fun onFinish() {
                                super.onFinish()
                                dismiss()
                                hideDialogLoading()
                                callBackSuccess.invoke()
                            }

                            override fun onStart() {
                                super.onStart()
                                showDialogLoading()
                            }

                            override fun onSuccess(response: Any?) {
                                EventBus.getDefault().post(UpdateCountRequestEvent())
                                EventBus.getDefault().post(RefreshEvent())
                            }

                            override fun onFail(error: String?) {
                                showMessage(getString(R.string.ApplicationError))
                            }
                        })
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
