/*
 * A confirmation dialog shown when change-shift requests fail shift validation. It converts each
 * ValidateInfoReponse's additionInfo to a JsonObject and counts the distinct ChangeShiftID values.
 * More than one distinct ID gives a list of per-request HTML lines under a generic message.
 * Exactly one gives a single sentence chosen by the validation code. newInstance keeps the list,
 * the approve/reject flag and the callbacks in fields, not in the argument Bundle. Yes runs
 * callApiIgnoreCheckInvalidWorkingShift, while No and the close icon run declineConsumer. Each
 * button then dismisses the dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chinalwb.are.android.inner.Html
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.response.base.ValidateInfoReponse
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue

import kotlinx.android.synthetic.main.dialog_invalid_working_shift.view.*

class InvalidWorkingShiftDialog : BaseDialogFragment() {
    // This is the caller's list itself: initView removes multi-shift entries from it when several
    // requests are involved.
    var listValidateInfo: ArrayList<ValidateInfoReponse>? = null
    // True picks the approval wording in getStringBaseOnStatus and false picks the rejection
    // wording.
    var approveOrReject = true
    var callApiIgnoreCheckInvalidWorkingShift: (() -> Unit)? = null
    // This stays null when the first newInstance is used, so declining then only closes the
    // dialog.
    var declineConsumer: (() -> Unit)? = null
    companion object {
        fun newInstance(listValidateInfo: ArrayList<ValidateInfoReponse>?,approveOrReject: Boolean, callApiIgnoreCheckInvalidWorkingShift: () -> Unit): InvalidWorkingShiftDialog {
            val args = Bundle()
            val fragment = InvalidWorkingShiftDialog()
            // The Bundle stays empty, so nothing here survives recreation.
            fragment.arguments = args
            fragment.listValidateInfo = listValidateInfo
            fragment.approveOrReject = approveOrReject
            fragment.callApiIgnoreCheckInvalidWorkingShift = callApiIgnoreCheckInvalidWorkingShift
            return fragment
        }

        /** The to-me list's form: told true when the user goes ahead, false when they decline. */
        fun newInstance(listValidateInfo: ArrayList<ValidateInfoReponse>?, approveOrReject: Boolean, onResult: (Boolean) -> Unit): InvalidWorkingShiftDialog {
            // Wraps onResult(true) as the confirm callback, so both outcomes reach one function.
            val fragment = newInstance(listValidateInfo, approveOrReject, { -> onResult(true) })
            fragment.declineConsumer = { onResult(false) }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the list and callbacks
        // kept in its fields: it closes rather than show no content and confirm nothing.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    // Returns the closing question that is appended after every main message.
    private fun getStringBaseOnStatus(): String {
        return if(approveOrReject){
            "Vì vậy, sau khi duyệt đơn sẽ không thể tự động cập nhật vào bảng phân ca. Bạn có chắc chắc muốn thực hiện không?."
        } else {
            "Vì vậy, sau khi từ chối đơn sẽ không thể tự động cập nhật vào bảng phân ca. Bạn có chắc chắc muốn thực hiện không?."
        }
    }

    override fun getLayoutWidth(): Int {
        // The dialog spans the screen width minus a 24sdp margin. The context!! throws if the
        // dialog is not attached.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun initView(view: View) {
        try {
            // Listeners are attached before any parsing. If parsing later throws, the buttons
            // still work.
            view.tvYes.setOnClickListener {
                callApiIgnoreCheckInvalidWorkingShift?.invoke()
                dismiss()
            }
            view.tvNo.setOnClickListener {
                declineConsumer?.invoke()
                dismiss()
            }
            // Gson turns each additionInfo into a JsonObject so fields can be read by key. A null
            // list gives an empty one, and a non-object result fails the cast and is caught below.
            var listAddtionInfo = listValidateInfo?.map { Gson().toJsonTree(it.additionInfo) as JsonObject }?.toCollection(arrayListOf()) ?: arrayListOf()
            var listIDChange = ArrayList<Int>()
            for (item in listAddtionInfo) {
                listIDChange.add(item.get("ChangeShiftID").asInt)
            }
            // Removes duplicate IDs, for example [5, 5, 7] becomes a set of size 2, which counts
            // as several requests.
            listIDChange =  ArrayList(listIDChange.toHashSet())
            // Several different change-shift requests: per-employee multi-shift entries are not listed
            if(listIDChange.size > 1){
                listValidateInfo?.removeIf {
                    it.code == "InValid_MultiWorkingShift_Of_Employee"
                }
                // Rebuilt so that the rows match the list after filtering.
                listAddtionInfo = listValidateInfo?.map { Gson().toJsonTree(it.additionInfo) as JsonObject }?.toCollection(arrayListOf()) ?: arrayListOf()
            }
            var listContent = ArrayList<String>()
            for (item in listAddtionInfo){
                var str = ""

                // The trailing "với <b>%s</b>" clause is added only when EmployeeNameChange is
                // present and not blank. Both dates are re-formatted to dd/MM/yyyy.
                if(item.get("EmployeeNameChange") == null || item.get("EmployeeNameChange").asString.isNullOrEmptyOrBlankValue()){
                    str = String.format("Đơn của <b>%s</b>: đổi từ <b>%s - %s</b> sang ca <b>%s - %s</b>"
                        ,item.get("FullName").asString
                        ,item.get("WorkingShiftNameFrom").asString
                        ,DateTimeUtil.convertDateToString(DateTimeUtil.convertStringToDate(item.get("WorkingDate").asString),"dd/MM/yyyy")
                        ,item.get("WorkingShiftNameTo").asString,
                        DateTimeUtil.convertDateToString(DateTimeUtil.convertStringToDate(item.get("ChangeDate").asString),"dd/MM/yyyy"))
                } else {
                    str = String.format("Đơn của <b>%s</b>: đổi từ <b>%s - %s</b> sang ca <b>%s - %s</b> với <b>%s</b>"
                        ,item.get("FullName").asString
                        ,item.get("WorkingShiftNameFrom").asString
                        ,DateTimeUtil.convertDateToString(DateTimeUtil.convertStringToDate(item.get("WorkingDate").asString),"dd/MM/yyyy")
                        ,item.get("WorkingShiftNameTo").asString,
                        DateTimeUtil.convertDateToString(DateTimeUtil.convertStringToDate(item.get("ChangeDate").asString),"dd/MM/yyyy"), item.get("EmployeeNameChange").asString)
                }
                listContent.add(str)
            }
            // These codes come from the list after any filtering and drive the single-request
            // message.
            val listCode = listValidateInfo?.map {
                it.code
            }
            // Rows are built even when the list ends up hidden.
            view.rcv.adapter = InvalidWorkingShiftAdapter(listContent)
            view.rcv.layoutManager = LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false)
            view.imgCancel.setOnClickListener {
                declineConsumer?.invoke()
                dismiss()
            }
            // The list is shown only when more than one distinct request is involved.
            view.rcv.visibility = if(listIDChange.size > 1) View.VISIBLE else View.GONE

            if(listIDChange.size > 1){
                view.tvContent.text = String.format("%s. %s", getString(R.string.invalid_working_shift),getStringBaseOnStatus())
            } else if(listIDChange.size == 1) {
                // A multi-shift code anywhere in the list takes precedence. Otherwise only the
                // first code is compared. With no requests at all, tvContent keeps its layout
                // text.
                if(listCode?.contains("InValid_MultiWorkingShift_Of_Employee") == true){
                    view.tvContent.text = String.format("%s. %s",getString(R.string.invalid_multi_working_shift_of_employee), getStringBaseOnStatus())
                } else if(listCode?.get(0) == "InValid_WorkingShiftFrom_Of_Employee"){
                    // Fills the resource pattern with the first entry's FullName, its WorkingDate
                    // and the closing question, then renders the result as HTML.
                    val str = String.format(getString(R.string.invalid_working_shift_of_employee), listAddtionInfo[0].get("FullName").asString, DateTimeUtil.convertDateToString(DateTimeUtil.convertStringToDate(listAddtionInfo[0].get("WorkingDate").asString),"dd/MM/yyyy"), getStringBaseOnStatus())
                    view.tvContent.text = Html.fromHtml(str)
                } else if(listCode?.get(0) == "InValid_WorkingShiftTo_Of_EmployeeChange"){
                    // Same as the branch above, but uses the partner's EmployeeNameChange and the
                    // ChangeDate.
                    val str = String.format(getString(R.string.invalid_working_shift_to), listAddtionInfo[0].get("EmployeeNameChange").asString, DateTimeUtil.convertDateToString(DateTimeUtil.convertStringToDate(listAddtionInfo[0].get("ChangeDate").asString),"dd/MM/yyyy"), getStringBaseOnStatus())
                    view.tvContent.text = Html.fromHtml(str)
                }
            }

        } catch (ex : Exception){
            // A missing JSON key or a bad date lands here, leaving the message partly filled.
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_invalid_working_shift
    }

}
