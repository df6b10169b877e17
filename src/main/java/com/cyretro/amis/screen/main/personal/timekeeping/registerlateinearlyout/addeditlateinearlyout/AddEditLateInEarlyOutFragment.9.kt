package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.widget.EditText
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import java.util.ArrayList

class AddEditLateInEarlyOutFragment: BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(), IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView{

    var mLateInEarlyOut:LateInEarlyOut? = null
    var mApprovalID:Int? = null
    var mApprovalName:String? = null
    var mWorkingShiftID:StringBuilder? = null
    var mWorkingShiftName:StringBuilder? = null
    private var mDayID:StringBuilder? = null
    private var mDayName:StringBuilder? = null
    private var mFromDate:String? = null
    private var mToDate:String? = null
    private var mListRelaterName:String = ""
    private var mListRelaterID:String = ""
    private var mListLateInEarlyOutEmployeeName:String = ""
    private var mListEmployeeLateInEarlyOut:ArrayList<AttendanceEmployee> = ArrayList()
    private var mListLateInEarlyOutEmployeeID:String = ""
    private var listLateInEarlyOutEmployeeTmp:ArrayList<AttendanceEmployee> = ArrayList()

    // Fills the form views from the loaded late-in/early-out record and stores the related values in fields.
    private fun setDataView() {
        // Any exception is passed to handleException, so a failure partway leaves the earlier
        // views filled and the later fields unchanged.
        try {
            requireView().findViewById<AvatarView>(R.id.ivSenderAvatar).setAvatarCAndBFromId(mLateInEarlyOut?.employeeID)
            requireView().findViewById<TextView>(R.id.tvSenderName).text = mLateInEarlyOut?.employeeName
            requireView().findViewById<TextView>(R.id.tvSenderOrganization).text = mLateInEarlyOut?.organizationUnitName
            // Shows the range as two dates in the "dd/MM/yyyy HH:mm" pattern joined by " - ". A
            // missing date is passed to convertDateTime as "".
            requireView().findViewById<TextView>(R.id.tvDate).text = String.format("%s - %s",
                DateTimeUtil.convertDateTime(mLateInEarlyOut?.fromDate?: "", "dd/MM/yyyy HH:mm"),
                DateTimeUtil.convertDateTime(mLateInEarlyOut?.toDate?: "", "dd/MM/yyyy HH:mm"))
            // A value of 0 leaves the field empty instead of showing "0". The same rule applies to
            // the next three minute fields.
            val itemCheckInLateStartTime = mLateInEarlyOut?.checkInLateStartTime == 0
            if(itemCheckInLateStartTime == false){
                requireView().findViewById<EditText>(R.id.edtLateStart).setText(mLateInEarlyOut?.checkInLateStartTime.toString())
            }else{
                requireView().findViewById<EditText>(R.id.edtLateStart).setText("")
            }
            val itemCheckOutEarlyStartBreakTime = mLateInEarlyOut?.checkOutEarlyStartBreakTime == 0
            if(itemCheckOutEarlyStartBreakTime == false){
                requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).setText(mLateInEarlyOut?.checkOutEarlyStartBreakTime.toString())
            }else{
                requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).setText("")
            }
            val itemCheckInLateEndBreakTime = mLateInEarlyOut?.checkInLateEndBreakTime == 0
            if(itemCheckInLateEndBreakTime == false){
                requireView().findViewById<EditText>(R.id.edtLateInBreak).setText(mLateInEarlyOut?.checkInLateEndBreakTime.toString())
            }else{
                requireView().findViewById<EditText>(R.id.edtLateInBreak).setText("")
            }
            val itemCheckOutEarlyEndTimeint = mLateInEarlyOut?.checkOutEarlyEndTimeint == 0
            if(itemCheckOutEarlyEndTimeint == false){
                requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).setText(mLateInEarlyOut?.checkOutEarlyEndTimeint.toString())
            }else{
                requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).setText("")
            }

            requireView().findViewById<TextView>(R.id.tvApproval).text = mLateInEarlyOut?.approvalName
            requireView().findViewById<EditText>(R.id.edtReason).setText(mLateInEarlyOut?.reason)
            // applyDayText can hold the literal text "null" in any letter case. That case and
            // blank values both leave the field empty.
            if(mLateInEarlyOut?.applyDayText.equals("null", false) == false &&
                mLateInEarlyOut?.applyDayText.isNullOrEmptyOrBlankValue() == false){
                requireView().findViewById<TextView>(R.id.tvApplyFor).text = mLateInEarlyOut?.applyDayText
            }else{
                requireView().findViewById<TextView>(R.id.tvApplyFor).text = ""
            }
            requireView().findViewById<TextView>(R.id.tvApplyShift).text = mLateInEarlyOut?.workingShiftNames
            // Relater and employee texts are set only when the record has them, so a null keeps
            // the view's current text.
            mLateInEarlyOut?.relateNames?.let { requireView().findViewById<TextView>(R.id.tvRelater).text = it }
            mLateInEarlyOut?.employeeLateInEarlyOutNames?.let { requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text = it }

            mApprovalName = mLateInEarlyOut?.approvalName
            mApprovalID = mLateInEarlyOut?.approvalToID
            mFromDate = mLateInEarlyOut?.fromDate
            mToDate = mLateInEarlyOut?.toDate
            // The list fields keep their "" default when the record's value is null.
            mLateInEarlyOut?.relateNames?.let { mListRelaterName = it }
            mLateInEarlyOut?.relateIDs?.let { mListRelaterID = it }
            mLateInEarlyOut?.employeeLateInEarlyOutNames?.let{mListLateInEarlyOutEmployeeName = it}
            mLateInEarlyOut?.employeeLateInEarlyOutIDs?.let{mListLateInEarlyOutEmployeeID = it}
            mListEmployeeLateInEarlyOut = mLateInEarlyOut?.employeeLateInEarlyOut ?: ArrayList()
            // When the record has a list, both fields point to that same list object.
            listLateInEarlyOutEmployeeTmp = mLateInEarlyOut?.employeeLateInEarlyOut ?: ArrayList()

            // The builders are recreated on each call, so loading again never appends to older IDs
            // or names.
            mWorkingShiftID = StringBuilder("")
            mDayID = StringBuilder("")
            mDayName = StringBuilder("")
            mWorkingShiftName = StringBuilder("")

            mLateInEarlyOut?.workingShiftIDs?.let { mWorkingShiftID?.append(it) }
            mLateInEarlyOut?.workingShiftNames?.let { mWorkingShiftName?.append(it) }
            // The preference is set to null only when both checks hold. Otherwise it stores the
            // builder's text, which is "" when the record had no shift IDs.
            if(mLateInEarlyOut?.workingShiftIDs.isNullOrEmptyOrBlankValue() == true && mLateInEarlyOut?.workingShiftIDs?.equals("null", false) == true){
                AppPreferences.setString("APPLY_WORK_SHIFT_ID",null)
            }else{
                AppPreferences.setString("APPLY_WORK_SHIFT_ID",mWorkingShiftID.toString())
            }
            mLateInEarlyOut?.applyDay?.let { mDayID?.append(it) }
            // This tests applyDay for blank but applyDayText for "null". Both must hold for the
            // preference to be set to null.
            if(mLateInEarlyOut?.applyDay.isNullOrEmptyOrBlankValue() == true && mLateInEarlyOut?.applyDayText?.equals("null", false) == true){
                AppPreferences.setString("APPLY_DAY_ID",null)
            }else{
                AppPreferences.setString("APPLY_DAY_ID",mDayID.toString())
            }
            mLateInEarlyOut?.applyDayText?.let { mDayName?.append(it) }

        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
}
