package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.annotation.SuppressLint
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbOwnerPopup
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.DetailCnBActivity
import java.text.DecimalFormat

// Excerpt from AddEditAbsentFragment. It shows the part that updates the attendance type
// display and its related fields, builds the owner options popup, and clears the selected
// approver. The members it uses that are declared elsewhere in the class are:
//   fun displayApprover()
//   fun getInfoAttendanceOrGetOverBalance()
//   fun validateButtonSendNewAttendance()
//   fun getMAttendanceType(): AttendanceType?
//   companion object Companion
@SuppressLint("SetTextI18n")
class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(), IAddEditAbsentContract.IAddEditAttendanceView {
    private var mAttendanceType: AttendanceType? = null
    
    lateinit var mLeaveApplicationEntity: LeaveApplicationEntity

    @JvmField
    var mAttendance: Attendance? = null
    private var senderOverBalance: Double? = 0.0
    private var numLeaveCurrentYear: Double? = 0.0

    @JvmField
    var ofMe: Boolean? = false

    @JvmField
    var state = EntityState.ADD
    
    private var mShowEmployeeAttendance: Boolean? = null
    
    fun setAttendanceTypeForBaseObjectAndDisplay() {
        try {
            // Unpaid leave is entered in hours and every other type in days, so the label and the
            // value below switch on the same dictionaryKey check.
            requireView().findViewById<TextView>(R.id.tvAbsentLeaveTime).text = if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) getString(R.string.absent_hour) else getString(R.string.absent_day)
            // For unpaid leave with no stored hour count, the field starts at 9.5.
            requireView().findViewById<EditText>(R.id.etDayOff).setText((if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) mAttendance?.numberOfHourLeave ?: 9.5 else mAttendance?.leaveDay).toString())
            mAttendance?.apply {
               // These fields are copied from getMAttendanceType(), not from the mAttendanceType
               // field read above.
               attendanceTypeID = getMAttendanceType()?.attendanceTypeID
               attendanceTypeName = getMAttendanceType()?.attendanceTypeName
               attendanceTypeName_EN = getMAttendanceType()?.attendanceTypeName_EN
               salaryRate = getMAttendanceType()?.achievedRate
               dictionaryKey = getMAttendanceType()?.dictionaryKey
            }

            // The English name is used only when the cached language is "en" and isMisa() is
            // false. It falls back to the default name, then to an empty string.
            requireView().findViewById<TextViewWithTitle>(R.id.tvAbsentType).setContent(if (MISACommon.cacheLanguage == "en" && !MISACommon.isMisa()) mAttendanceType?.attendanceTypeName_EN ?: mAttendanceType?.attendanceTypeName ?: "" else mAttendanceType?.attendanceTypeName ?: "")
            // The rate is truncated to an integer, so 75.9 shows as 75. A null rate shows 0.
            requireView().findViewById<TextView>(R.id.tvArchivedRate).text = Html.fromHtml(String.format(getString(R.string.archived_rate_html), mAttendance?.salaryRate?.toInt() ?: 0))

            // In effect this tests for more than one employee. A per-employee balance does not
            // apply to a group, so the balance row and the over-balance text are hidden.
            if(mAttendance?.employeeAttendance != null && mAttendance!!.employeeAttendance!!.isNotEmpty() && (mAttendance?.employeeAttendance?.size ?: 0) > 1){
                requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = if(mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) View.GONE else View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = if(mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code)(if(mShowEmployeeAttendance == true)(if(mAttendance?.employeeAttendance == null || mAttendance!!.employeeAttendance!!.size != 1) View.GONE else View.VISIBLE) else View.VISIBLE) else View.GONE
            }
                   
            // This runs after the branch above, so the final visibility of tvOverBalance depends
            // only on whether the type is unpaid leave.
            requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = if(mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) View.VISIBLE else View.GONE
            // "#.##" keeps at most two decimals, so 1.5 shows "1.5" and 2.0 shows "2". A comma
            // decimal separator from the locale is turned into a dot.
            requireView().findViewById<TextView>(R.id.tvOverBalance).text = Html.fromHtml(
                String.format(
                    "%s <b>%s</b>", getString(R.string.over_balance), DecimalFormat("#.##").format(
                        if(state == 1) senderOverBalance else mAttendance?.NumRemain ?: 0.0
                    ).replace(",", ".")
                )
            )
            // The leave summary appears only in the view states, when isMisa() is true, for the
            // system type with dictionaryKey 1. Otherwise the other layout is shown and the data
            // is fetched.
            if((state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) && MISACommon.isMisa() && (mAttendanceType?.isSystem == true && mAttendanceType?.dictionaryKey == 1)){
                requireView().findViewById<TextView>(R.id.tvTotalAnnualLeave).text = Html.fromHtml(String.format(getString(R.string.total_annual_leave_v2), mAttendance?.numLeaveCurrentYear?.toFloat() ?: 0))
                requireView().findViewById<TextView>(R.id.tvNumberOfVacationDaysTaken).text = Html.fromHtml(String.format(getString(R.string.number_of_vacation_days_taken_v2), mAttendance?.totalLeaved?.toFloat() ?: 0))
                requireView().findViewById<TextView>(R.id.tvRemainingLeaveDays).text = Html.fromHtml(String.format(getString(R.string.remaining_leave_days_v2), mAttendance?.remainLeaveDay?.toFloat() ?: 0))
                requireView().findViewById<TextView>(R.id.tvNumberOfDaysOfLeave).text = Html.fromHtml(String.format(getString(R.string.number_of_days_of_leave_v2), mAttendance?.NumRemain?.toFloat() ?: 0))
                requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility = View.GONE
            }else{
                requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility = View.VISIBLE
                getInfoAttendanceOrGetOverBalance()
            }
        } catch (ex: Exception) {
            // Any failure stops the remaining updates, and the views keep whatever was set before
            // it.
            MISACommon.handleException(ex)
        }
    }

    @Suppress("DEPRECATION")
    private fun showOwnerPopup() {
        val popup = CnbOwnerPopup(mActivity, object : CnbOwnerPopup.IOptionCallback {
            override fun onEdit() {
                // The current screen is popped first, so the edit screen replaces it rather than
                // stacking on top.
                navigator.popFragment()
                // Evaluated but not used by the navigation below
                val isDetailCnB = activity is DetailCnBActivity
                navigator.addFragment(
                    R.id.flRoot,
                    newInstance(ofMe, EntityState.EDIT, mLeaveApplicationEntity, { }),
                    animationType = 0
                )
            }

            override fun onDelete() {
                val message = DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance))
                message.setOnClickAccept(object : DialogMessage.IClickAccept {
                    override fun onClickAccept(txt: String?) {
                        // This assumes mAttendance is still set when deletion is confirmed.
                        presenter.deleteAttendance(mAttendance!!)
                    }
                })
                message.show(parentFragmentManager)
            }

            override fun onSend() {
                // The loading dialog is shown before the send button's own click handler runs.
                showDialogLoading()
                // The popup actions reuse the on-screen buttons' click handlers, so both paths
                // behave the same.
                requireView().findViewById<TextView>(R.id.tvSend2).performClick()
            }

            override fun onApprove() {
                requireView().findViewById<LinearLayout>(R.id.lnApprove).performClick()
            }

            override fun onReject() {
                requireView().findViewById<LinearLayout>(R.id.lnReject).performClick()
            }
        })

        popup.setApplicationObject(mAttendance)
        popup.showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM)
        MISACommon.dimBehind(popup)
    }
    
    // The approver may not be one of the employees on leave: clear it if it is
    private fun validateApprover(){
        try {
            (mAttendance?.employeeAttendance ?: arrayListOf()).forEach {
                if (it.employeeID == mAttendance?.approvalToID) {
                    mAttendance?.approvalToID = null
                    mAttendance?.approvalName = null
                    displayApprover()
                    validateButtonSendNewAttendance()
                    // The loop stops at the first match, so the approver display and send button
                    // are refreshed once.
                    return
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
