package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.CustomParam2
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.QuickSearch2
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttype.AbsentTypeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(), IAddEditAbsentContract.IAddEditAttendanceView {
    private val listAttendanceType: ArrayList<AttendanceType> = ArrayList()
    var mAttendanceType: AttendanceType? = null
    var mAttendance: Attendance ? = null
    private var mProcess: ApplicationProcessApproval? = null
    var mShowEmployeeAttendance: Boolean? = null
    var state: Int = EntityState.ADD
    private fun initListenerAttendanceType(view: View) {
        val isDetailCnBActivity = activity is DetailCnBActivity
        navigator.addFragment(
            R.id.flRoot, AbsentTypeFragment.newInstance(
                mAttendance?.attendanceTypeID,
                listAttendanceType
            ) {
                mAttendanceType = it
                // The on-leave section is shown only for the system attendance type whose
                // dictionaryKey is 1. Every other type shows the alternative section.
                if (MISACommon.isMisa() && mAttendanceType?.isSystem == true &&
                        mAttendanceType?.dictionaryKey == 1) {
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility = View.VISIBLE
                }
                if(MISACommon.isMisa()){
                    // In this mode the day count comes from the server and is not typed in, so the
                    // field is locked.
                    requireView().findViewById<EditText>(R.id.etDayOff).isFocusable = false
                    requireView().findViewById<EditText>(R.id.etDayOff).isFocusableInTouchMode = false
                    // Dates that are missing or fail to parse fall back to the current time, and a
                    // missing cached user sends employee ID 0.
                    mPresenter.calculateDayOff(mAttendanceType?.dictionaryKey,mAttendanceType?.attendanceTypeID, DateTimeUtil.convertStringToDate(mAttendance?.fromDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS") ?: Calendar.getInstance().time, DateTimeUtil.convertStringToDate(mAttendance?.toDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS") ?: Calendar.getInstance().time,AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0, object : AttendanceContract.ILeaveDayCallback {
                        override fun onSuccess(_data: Double?, statusLeave : Int?) {
                            requireView().findViewById<EditText>(R.id.etDayOff)
                                .setText(_data?.toString() ?: mAttendance?.leaveDay.toString())
                        }

                        override fun onFail(msg: String) {
                            showToastError(msg)
                        }

                    })
                }else{
                    // Unpaid leave is counted in hours and filled in automatically, so the field
                    // is locked and shows numberOfHourLeave instead of leaveDay.
                    if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) {
                        requireView().findViewById<EditText>(R.id.etDayOff).isFocusable = false
                        requireView().findViewById<EditText>(R.id.etDayOff).isFocusableInTouchMode = false
                    } else {
                        requireView().findViewById<EditText>(R.id.etDayOff).isFocusable = true
                        requireView().findViewById<EditText>(R.id.etDayOff).isFocusableInTouchMode = true
                    }
                    requireView().findViewById<EditText>(R.id.etDayOff).setText(
                        if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) mAttendance?.numberOfHourLeave.toString() else mAttendance?.leaveDay.toString())
                    setAttendanceTypeForBaseObjectAndDisplay()
                    // The type picker closes before the balance request starts, so later
                    // requireView() calls refer to this form.
                    navigator.popFragment()
                    //checl so phep con lai
                    if (mShowEmployeeAttendance == true && !mAttendance?.employeeAttendance.isNullOrEmpty()) {
                        val reqInformationEmployee = JsonObject()
                        reqInformationEmployee.addProperty("Columns", "")
                        // Only the first page of 50 rows is requested, so balances are checked for
                        // at most 50 employees.
                        reqInformationEmployee.addProperty("PageIndex", 1)
                        reqInformationEmployee.addProperty("PageSize", 50)
                        reqInformationEmployee.add("QuickSearch", Gson().toJsonTree(
                            QuickSearch2().apply {
                                searchValue = ""
                                columns = ArrayList<String>().apply {
                                    add("EmployeeCode")
                                    add("FullName")
                                }
                            }))
                        val customParam = Gson().toJsonTree(
                            CustomParam2().apply {
                                attendanceTypeID = mAttendance?.attendanceTypeID
                                fromDate = mAttendance?.fromDate
                                toDate = mAttendance?.toDate
                                workingShiftID = 0
                                employeeIDs = ""
                                // The selected employee IDs are sent as one ';'-joined string, for
                                // example IDs 12 and 34 become "12;34".
                                employeeFilter = mAttendance?.employeeAttendance?.map { it.employeeID }?.joinToString(";")
                                // The leave year comes from the start date, so a range crossing
                                // New Year is checked against the year it begins in.
                                year = DateTimeUtil.convertStringToCalendar(mAttendance?.fromDate)?.get(Calendar.YEAR)
                            })
                        reqInformationEmployee.add("CustomParam", customParam)
                        showDialogLoading()
                        BaseModel().async(
                            CompositeDisposable(),
                            ServiceRetrofit.newInstance()
                                .getEmployeeAttendance(reqInformationEmployee),
                            object : IBaseResultCallback {
                                override fun onSuccess(data: String) {
                                    // An empty response is treated as no employee over balance, so
                                    // the warning is hidden.
                                    if (data.isNotEmpty()) {
                                        val baseResponse = Gson().fromJson(data, BaseResponse::class.java)
                                        val lstRemainDayOfEmployee = Gson().fromJson<List<CheckAnnualLeave>>(Gson().toJson(baseResponse.data), object : TypeToken<List<CheckAnnualLeave>>() {}.type)
                                        val strEmployeeBalancer = StringBuilder()

                                        lstRemainDayOfEmployee.forEach {
                                            // A negative RemainDay means the requested leave
                                            // exceeds that employee's balance, so only those
                                            // employees are listed.
                                            if (it.RemainDay < 0) {
                                                // Every EmployeeID in the response must appear in
                                                // employeeAttendance, because first() throws when
                                                // nothing matches.
                                                val employeeName = mAttendance?.employeeAttendance?.first { attendanceEmployee -> attendanceEmployee.employeeID == it.EmployeeID }?.employeeName
                                                strEmployeeBalancer.append("$employeeName, ")
                                            }
                                        }

                                        // The loading dialog is dismissed on every success path
                                        // and on failure, so it never stays open.
                                        dismissDialogLoading()
                                        if (strEmployeeBalancer.isNotEmpty()) {
                                            // Each name was appended with ", ", so this removes
                                            // the comma before the last trailing space, and the
                                            // error text follows that space. For example, "An,
                                            // Binh, " becomes "An, Binh " + message.
                                            strEmployeeBalancer.deleteCharAt(strEmployeeBalancer.length - 2)
                                            strEmployeeBalancer.append(getString(R.string.tvErrorsLeaveDay))

                                            requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = View.VISIBLE
                                            requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = View.VISIBLE
                                            requireView().findViewById<TextView>(R.id.tvOverBalance)?.text = strEmployeeBalancer
                                        } else {
                                            requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = View.GONE
                                            requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = View.GONE
                                        }
                                    } else {
                                        dismissDialogLoading()
                                        requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = View.GONE
                                        requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = View.GONE
                                    }
                                }

                                override fun onFail(msg: String) {
                                    dismissDialogLoading()
                                    showToastError(msg)
                                }

                            })
                    }

                    //checl so phep con lai
                    if(!mAttendance?.employeeAttendance.isNullOrEmpty() && mAttendance?.employeeAttendance!!.count() > 1){
                        requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = View.GONE
                    }else{
                        requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) View.GONE else View.VISIBLE
                        // The warning text shows only for unpaid leave, and only when the form is
                        // single-employee or exactly one employee is chosen.
                        requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code && (mShowEmployeeAttendance != true || mAttendance?.employeeAttendance?.count() == 1)) View.VISIBLE else View.GONE
                    }
                }
            }
        )
    }

    private fun initListenerApprover(view: View) {
        // When an approval process applies, the approver is picked through that process. Otherwise
        // the general employee picker is used.
        if (mProcess?.isApply == true) {
            navigator.addFragment(
                R.id.frProcessApproval, ChooseProcessApprovalFragment.newInstance(
                    if(mShowEmployeeAttendance == true)  mAttendance?.employeeAttendanceIDs else mAttendance?.employeeID.toString(),
                    if (state != EntityState.ADD && mAttendance != null) mAttendance!!.attendanceID else null,
                    mAttendance?.employeeID,
                    "Attendance",
                    getString(R.string.approver),
                    if (mAttendance?.approvalToID != null) AttendanceEmployee(mAttendance?.employeeID,null,if (mAttendance!= null) mAttendance?.employeeName else null) else null,
                    mPresenter.calculateNextStep(state,mAttendance,mProcess)
                ) {
                    // The chosen approver is stored on the record before the send button is
                    // revalidated, because validation reads approvalToID.
                    mAttendance?.approvalName = it.employeeName
                    mAttendance?.approvalToID = it.employeeID
                    displayApprover()
                    validateButtonSendNewAttendance()
                }
            )
        } else {
            chooseEmployee(getString(R.string.approver),true, EChooseEmployee.APPROVER)
        }

    }

    private fun initListenerReplacer(view: View) {
        chooseEmployee(
            getString(R.string.replacer), true, EChooseEmployee.REPLACER, true
        )
    }

    private fun initListenerRelater(view: View) {
        chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
    }

}
