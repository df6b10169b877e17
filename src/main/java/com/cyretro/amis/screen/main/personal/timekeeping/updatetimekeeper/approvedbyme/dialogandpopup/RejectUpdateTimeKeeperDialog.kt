/*
 * A dialog that collects a reason and sends a TimeKeeperUpdateRequestParam through
 * apiService.updateRequestTimeKeeper. The param is built from listIdString, the code 3 and the
 * entered text. initView locks outside-touch cancelling, wires the two close controls and the
 * reject control, and focuses the text field after 300 ms. When more than one entity is given, it
 * also fills a horizontal list with one entry per employee. reject takes one of two branches on
 * MISACommon.isMisa(), but both register the same callbacks: success posts UpdateCountRequestEvent
 * and RefreshEvent and then calls callBackSuccess, while an over-limit reply passes its data to
 * onLimitSend.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup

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
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import org.greenrobot.eventbus.EventBus

/**
 * listIdString goes unchanged into the request param, listEntity feeds only the displayed list,
 * and callBackSuccess runs only from onSuccess.
 */
class RejectUpdateTimeKeeperDialog(
    val listIdString: String?,
    var listEntity: ArrayList<UpdateTimekeeper>? = null,
    private val callBackSuccess: () -> Unit,
) : BaseDialogFragment() {
    override fun getLayoutId(): Int = R.layout.dialog_reject_attendance

    /**
     * The width is the screen width minus the _24sdp dimension; for example, a 1080 px screen with
     * a 48 px offset gives 1032 px.
     */
    override fun getLayoutWidth(): Int =
        MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)

    /**
     * The list is shown only for two or more entities and hidden for exactly one. A null
     * listEntity makes the `!!` size check throw, and the catch hands that to
     * MISACommon.handleException.
     */
    private fun initRcv(rcv: RecyclerView) {
        try {
            if (listEntity?.size!! > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
                // keep only one entry per employee
                val list = arrayListOf<UpdateTimekeeper>()
                // Each item is checked against everything kept so far, so the first entity per
                // employeeID wins; employee IDs A, A, B give the list A, B.
                listEntity?.forEach { item ->
                    val checkExist = list.any { it.employeeID == item.employeeID }
                    if (!checkExist) {
                        list.add(item)
                    }
                }
                rcv.adapter = RejectAdapter(context!!, list)
            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // With outside touches ignored, the dialog closes only through tvCancel, imgCancel or
            // a server reply.
            dialog?.setCanceledOnTouchOutside(false)
            val rcv = view.findViewById<RecyclerView>(R.id.rcv)
            initRcv(rcv)

            // The delayed block looks the view up again through the fragment, so if the view is
            // gone after 300 ms the `?.let` does nothing.
            Handler().postDelayed({
                this@RejectUpdateTimeKeeperDialog.view?.findViewById<EditText>(R.id.edtContent)?.let {
                    MISACommon.showKeyboardWithEditText(it)
                }
            },300)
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

    private fun reject() {
        try {
            // The two branches differ only in how an empty reason is handled: this branch refuses
            // to send, the other substitutes a default text.
            if (MISACommon.isMisa()) {
                val reason = requireView().findViewById<EditText>(R.id.edtContent).text.toString().trim()
                // The reason is trimmed first, so input made only of spaces counts as empty and
                // triggers the toast.
                if (reason.isEmpty()){
                    MISACommon.showToastError(requireContext(), getString(R.string.valid_reject_reason))
                } else {
                    val param =
                        TimeKeeperUpdateRequestParam(
                            listIdString,
                            3,
                            reason
                        )
                    // The request is registered with compositeDisposable, and all UI reactions run
                    // in the callback object below.
                    model.async(compositeDisposable,
                        apiService.updateRequestTimeKeeper(param),
                        object :
                            ICallbackResponse<Any> {
                            override fun onStart() {
                                super.onStart()
                                showDialogLoading()
                            }

                            // Both events are posted before the dialog closes, and callBackSuccess
                            // runs last, after the loading indicator is hidden.
                            override fun onSuccess(response: Any?) {
                                EventBus.getDefault().post(UpdateCountRequestEvent())
                                EventBus.getDefault().post(RefreshEvent())
                                dismiss()
                                hideDialogLoading()
                                callBackSuccess()
                            }

                            // This dialog is dismissed before onLimitSend opens the info dialog,
                            // so the limit message appears on its own.
                            override fun onOverLimitSend(data: Any?) {
                                dismiss()
                                hideDialogLoading()
                                onLimitSend(data)
                            }

                            // dismiss and hideDialogLoading are called here as well as in the
                            // result callbacks.
                            override fun onFinish() {
                                super.onFinish()
                                dismiss()
                                hideDialogLoading()
                            }

                            // On failure the error message is shown; the caller's callBackSuccess
                            // is not invoked.
                            override fun onFail(err: String?) {
                                dismiss()
                                showMessage(getString(R.string.ApplicationError))
                                hideDialogLoading()
                            }

                        })
                }
            } else {
                // A blank entry is replaced by default_reject_msg, so this branch always sends
                // some text.
                var content =
                    requireView().findViewById<EditText>(R.id.edtContent).text.toString().trim()
                if (content.isEmpty()) content = getString(R.string.default_reject_msg)
                val param =
                    TimeKeeperUpdateRequestParam(
                        listIdString,
                        3,
                        content
                    )
                model.async(compositeDisposable,
                    apiService.updateRequestTimeKeeper(param),
                    object :
                        ICallbackResponse<Any> {
                        override fun onStart() {
                            super.onStart()
                            showDialogLoading()
                        }

                        override fun onSuccess(response: Any?) {
                            EventBus.getDefault().post(UpdateCountRequestEvent())
                            EventBus.getDefault().post(RefreshEvent())
                            dismiss()
                            hideDialogLoading()
                            callBackSuccess()
                        }

                        override fun onOverLimitSend(data: Any?) {
                            dismiss()
                            hideDialogLoading()
                            onLimitSend(data)
                        }

                        override fun onFinish() {
                            super.onFinish()
                            dismiss()
                            hideDialogLoading()
                        }

                        override fun onFail(err: String?) {
                            dismiss()
                            showMessage(getString(R.string.ApplicationError))
                            hideDialogLoading()
                        }

                    })
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Null data shows nothing. Data that is not a Double becomes 0.0, and a Double is truncated,
     * so 5.7 is shown as 5 in the limit_send_add_update_time_keeper text.
     */
    private fun onLimitSend(data: Any?) {
        if (data != null) {
            try {
                val dataLimit = data as? Double? ?: 0.0
                val content = String.format(
                    getString(R.string.limit_send_add_update_time_keeper),
                    dataLimit.toInt()
                )
                val dlgmodernInfo = ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    content
                )
                // The info dialog is shown through parentFragmentManager, the manager that holds
                // this dialog.
                dlgmodernInfo.show(parentFragmentManager)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
