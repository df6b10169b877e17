/*
 * Shows a dialog that collects a reason for rejecting one or more shift-change requests and sends
 * them all to the server as rejected in one call. initView wires the buttons and opens the
 * keyboard, and reject reads the typed reason, builds the request and handles the server's answer.
 * If the server reports invalid working shifts, this dialog closes and an
 * InvalidWorkingShiftDialog opens, whose confirm runs reject(false) to send again without that
 * check. On success it posts UpdateCountRequestEvent, runs callBackSuccess and closes.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog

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
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.response.base.ValidateInfoReponse
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ChangeShiftApproveRequestParam
import io.reactivex.disposables.CompositeDisposable
import kotlin.Function0
import org.greenrobot.eventbus.EventBus

/**
 * Dialog lý do từ chối
 *
 */
class RejectDialog(
    private val listChangeShift: java.util.ArrayList<ChangeShiftAppEmployeeModel> = arrayListOf(),
    private val callBackSuccess: () -> Unit = {}
) : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the requests and the
        // callback its opener hands in: it closes, and the person opens it again from the list.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }
    // Kept as a field because the retry from InvalidWorkingShiftDialog runs after this dialog is
    // dismissed and its view is gone, so the reason read on the first attempt is reused.
    private var rejectContent: String = ""

    override fun getLayoutId(): Int {
        return R.layout.dialog_reject_attendance
    }

    override fun getLayoutWidth(): Int {
        // Dialog width is the screen width minus _24sdp, leaving that margin in total around the
        // dialog.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }


    private fun initRcv(rcv: RecyclerView) {
        try {
            // The employee strip appears only when rejecting more than one request; a single
            // request hides it.
            if (listChangeShift.size > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
                val listDistinct = arrayListOf<ChangeShiftAppEmployeeModel>()
                for (nhanvien in listChangeShift) {
                    // Keeps the first request per employeeID, so requests for employees A, B, A
                    // show as A, B.
                    if (listDistinct.none { it.employeeID == nhanvien.employeeID }) {
                        listDistinct.add(nhanvien)
                    }
                }
                rcv.adapter = RejectAdapter(context!!, listDistinct)
            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * init view
     * Sự kiện click
     */
    override fun initView(view: View) {
        try {
            dialog?.setCanceledOnTouchOutside(false)
            initRcv(view.findViewById(R.id.rcv))
            // The 300 ms delay lets the dialog attach before the keyboard is requested; the safe
            // calls make this do nothing if the dialog has already closed.
            Handler().postDelayed({
                this@RejectDialog.view?.findViewById<EditText>(R.id.edtContent)?.let {
                    MISACommon.showKeyboardWithEditText(it)
                }
            }, 300)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.imgCancel)
                .setOnClickListener {
                    dismiss()
                }
            requireView().findViewById<TextView>(R.id.tvReject).setOnClickListener {
                // The first attempt asks the server to check the working shift; only the retry
                // passes false.
                reject(true)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Chức năng: từ chối
     */
    fun reject(checkInvalidWorkingShift: Boolean) {
        try {
            // After dismissal the view is null, so this is skipped and rejectContent keeps the
            // earlier text.
            view?.findViewById<EditText>(R.id.edtContent)?.let { rejectContent = it.text.toString().trim() }
            // The retry runs after this dialog was dismissed, when its own bag is already disposed.
            if (compositeDisposable.isDisposed) compositeDisposable = CompositeDisposable()
            // Request IDs are joined with commas, for example 12 and 15 become "12,15"; a blank
            // reason is replaced by the default reject message.
            model.async(compositeDisposable, apiService.changeShiftApproveRequest(
                ChangeShiftApproveRequestParam(
                    requestIDs = listChangeShift.map { it.changeShiftID }.joinToString(","),
                    status = ELeaveApplicationStatus.REJECTED.code,
                    message = if (rejectContent
                            .isNullOrEmptyOrBlankValue()
                    ) mActivity.getString(R.string.default_reject_msg) else rejectContent,
                    IsCheckInvalidWorkingShift = checkInvalidWorkingShift
                )
            ), object : ICallbackResponse<Any> {
                override fun onInvalidWorkingshift(listValidateInfo: ArrayList<ValidateInfoReponse>?) {
                    hideDialogLoading()
                    // This dialog closes before the warning dialog opens; confirming there calls
                    // reject(false) on this instance.
                    dismiss()
                    InvalidWorkingShiftDialog.newInstance(listValidateInfo, false, object : Function0<Unit> {
                        override fun invoke() {
                            reject(false)
                        }

                    }).show(mActivity.supportFragmentManager)
                }

                override fun onSuccess(response: Any?) {
                    // Posting the event before the callback lets listeners refresh request counts.
                    EventBus.getDefault().post(UpdateCountRequestEvent())
                    hideDialogLoading()
                    callBackSuccess()
                    dismiss()
                }

                override fun onFail(error: String?) {
                    // On failure the dialog stays open, so the user can press reject again.
                    showMessage(getString(R.string.ApplicationError))
                    hideDialogLoading()
                }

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
