/*
 * Builds the option popup for a CnbApplication. Assigning applicationObject drives it: the setter
 * picks which edit, send, delete and process rows show from the item's status and isProcess flag
 * and, for Attendance items, from the PreviousSequence inside processInformation. The same setter
 * compares approvalToId and employeeId with the cached user's employeeID to set isApprovalMisa or
 * isRejectMisa, which relabel the delete row. initView wires each row to IOptionCallback and
 * dismisses the popup, and the delete row picks its callback from those flags. Rows are looked up
 * in rootView each time the setter runs.
 */
package com.cyretro.amis.common

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.ProcessDialogFragment

import org.json.JSONObject

class CnbOwnerPopup(context: Context, var callback: IOptionCallback) : BasePopupWindow(context) {

    /**
     * Every assignment recomputes suffix, isProcess, status and both flags and re-applies
     * visibility. Rows a status branch does not touch keep whatever visibility they had from the
     * layout or an earlier assignment.
     */
    var applicationObject: CnbApplication? = null
        set(value) {
            field = value
            // Only Attendance items get a suffix: applicationId 42 gives "Attendance/42". Other
            // types get an empty string, and that is what the process dialog receives.
            suffix = if (value is Attendance){
                String.format("%s/%s", "Attendance", value.applicationId())
            }else{
                ""
            }
            // A null applicationObject counts as not in process and leaves status null, so no when
            // branch matches.
            isProcess = applicationObject?.isProcess() ?: false

            status = applicationObject?.status()
            // The process row shows only for items in process, whatever their status.
            rootView.findViewById<LinearLayout>(R.id.lnProcess).visibility = if (isProcess) View.VISIBLE else View.GONE
            when(status){
                ELeaveApplicationStatus.NOT_SEND.code->{
                    // For in-process Attendance items under isMisa, edit is offered only while
                    // PreviousSequence has fewer than two ';'-separated entries. "" or "A" splits
                    // to one entry and keeps lnEdit visible, while "A;B" splits to two and hides
                    // it.
                    if (MISACommon.isMisa() && applicationObject is Attendance && isProcess) {
                        try {
                            with(rootView.findViewById<LinearLayout>(R.id.lnEdit)) {
                                val previousSequence =  (applicationObject as Attendance).processInformation
                                val json = JSONObject(previousSequence)
                                visibility = if (json.get("PreviousSequence").toString().split(";").size <2) View.VISIBLE else View.GONE
                            }
                        } catch (e: Exception) {
                            // Any failure parsing processInformation or reading PreviousSequence
                            // is reported, and lnEdit is shown anyway.
                            MISACommon.handleException(e)
                            rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                        }
                    }else {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                    }
                    rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.VISIBLE
                    rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
                }
                // Uses the same edit rule as NOT_SEND, but lnSend is hidden here.
                ELeaveApplicationStatus.WAITING_APPROVE.code->{
                    if (MISACommon.isMisa() && applicationObject is Attendance && isProcess) {
                        try {
                            with(rootView.findViewById<LinearLayout>(R.id.lnEdit)) {
                                val previousSequence =  (applicationObject as Attendance).processInformation
                                val json = JSONObject(previousSequence)
                                visibility = if (json.get("PreviousSequence").toString().split(";").size <2) View.VISIBLE else View.GONE
                            }
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                            rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                        }
                    } else{
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                    }
                    rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                    rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
                }
                ELeaveApplicationStatus.APPROVED.code->{
                    // Approved items in process lose all three actions. Approved items not in
                    // process keep the visibility set earlier.
                    if (isProcess) {
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                        rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.GONE
                    }
                }
                ELeaveApplicationStatus.REJECTED.code->{
                    // Rejected in-process Attendance items under isMisa cannot be edited. Every
                    // other rejected item can.
                    if (MISACommon.isMisa() && applicationObject is Attendance && isProcess){
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.GONE
                    }else{
                        rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.VISIBLE
                    }
                    rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                    rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
                }
                else -> {}
            }

            // True only for an APPROVED item whose approvalToId equals the cached user's
            // employeeID and whose employeeId differs from it, under isMisa. If the cached user or
            // its info is null, both sides compare against null.
            isApprovalMisa = if(applicationObject?.status() == ELeaveApplicationStatus.APPROVED.code)   (applicationObject?.approvalToId() == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) && (applicationObject?.employeeId() != AppPreferences.cacheUserCAndB?.userInfo?.employeeID) &&  MISACommon.isMisa() else false
            // This mirrors the rule above for REJECTED items. The negated OR reduces to employeeId
            // differing from the cached user and isMisa being true.
            isRejectMisa = if(applicationObject?.status() == ELeaveApplicationStatus.REJECTED.code)  (applicationObject?.approvalToId() == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) && !((applicationObject?.employeeId() == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) || !MISACommon.isMisa()) else false
            // When either flag holds, only the delete row remains and it is relabelled, overriding
            // what the status branch chose above.
            if(isApprovalMisa){
                rootView.findViewById<TextView>(R.id.tvDelete).text = context.getString(R.string.reject)
                rootView.findViewById<AppCompatImageView>(R.id.ivDelete).setImageResource(R.drawable.ic_tuchoi)
                rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
            }else if(isRejectMisa){
                rootView.findViewById<TextView>(R.id.tvDelete).text = context.getString(R.string.approve)
                rootView.findViewById<AppCompatImageView>(R.id.ivDelete).setImageResource(R.drawable.ic_pheduyet)
                rootView.findViewById<LinearLayout>(R.id.lnEdit).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.lnSend).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.lnDelete).visibility = View.VISIBLE
            }


        }
   /**
    * Handed to ProcessDialogFragment by the process row. It is null until applicationObject is
    * first assigned.
    */
   var suffix : String? = null
   var isProcess = false
   /**
    * Starts at EntityState.ADD and is replaced by the item's status, or by null, on each
    * assignment.
    */
   var status: Int? = EntityState.ADD
   /**
    * Only the setter writes these. They need different statuses, so at most one is true, and they
    * decide which callback the delete row fires.
    */
   var isApprovalMisa = false
   var isRejectMisa = false


    override fun getLayout(): Int {
        return R.layout.popup_owner_leave_application_item_option
    }

    /**
     * Handlers read the flags and suffix when clicked, so they reflect the most recently assigned
     * applicationObject.
     */
    override fun initView(rootView: View) {
            try {
                rootView.findViewById<LinearLayout>(R.id.lnEdit).setOnClickListener {
                    callback.onEdit()
                    dismiss()
                }
                rootView.findViewById<LinearLayout>(R.id.lnSend).setOnClickListener {
                    callback.onSend()
                    dismiss()
                }
                rootView.findViewById<LinearLayout>(R.id.lnDelete).setOnClickListener {
                    if (isApprovalMisa){
                        callback.onReject()
                    }else if (isRejectMisa){
                        callback.onApprove()
                    }else{
                        callback.onDelete()
                    }
                    dismiss()
                }

                // Dismisses first, then shows the process dialog through the fragment manager of
                // rootView's context, which is cast to BaseActivity.
                rootView.findViewById<LinearLayout>(R.id.lnProcess).setOnClickListener {
                    dismiss()
                    val dialog = ProcessDialogFragment(suffix)
                    val fm = (rootView.context  as BaseActivity<*>).supportFragmentManager
                    dialog.show(fm)
                }

            } catch (e: java.lang.Exception) {
                MISACommon.handleException(e)
            }
    }

    /**
     * onReject and onApprove default to doing nothing, so implementers only need them when
     * isApprovalMisa or isRejectMisa can become true.
     */
    interface IOptionCallback {
        fun onDelete()
        fun onEdit()
        fun onSend()
        fun onReject() {}
        fun onApprove() {}

    }

}
