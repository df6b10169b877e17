package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity

class AddEditAbsentFragment :
    BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    internal var mAttendance: Attendance? = null

    internal var state = EntityState.ADD

    internal var ofMe: Boolean? = false
    private var mProcess: ApplicationProcessApproval? = null
    private var mShowEmployeeAttendance: Boolean? = null
    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null

    /**
     * Check xem đã đủ thông tin để gửi đơn hay chưa?
     */
    internal fun canSendNewAttendance(): Boolean {
        try {
            var mCanSend = false
            // A detached fragment makes view!! throw here; the catch below turns that into false,
            // so the send check fails while the view is gone.
            var checkGeneral = !isNullOrEmptyOrBlankValue(mAttendance?.fromDate) &&
                    !isNullOrEmptyOrBlankValue(mAttendance?.toDate) &&
                    mAttendance?.attendanceTypeID != null &&
                    mAttendance?.approvalToID != null &&
                    !isNullOrEmptyOrBlankValue(view!!.findViewById<EditText>(R.id.etDayOff).text)

            if (MISACommon.isMisa()) {
                if (!checkGeneral) return mCanSend
                // For paid leave, a leave-day count of exactly 0.0 blocks sending, while a null
                // count does not.
                val isHaveLeaveDay = mAttendance?.dictionaryKey == EStatusAbsent.PaidLeave.code
                if (isHaveLeaveDay && mAttendance?.leaveDay == 0.0) return mCanSend
                if (isNullOrEmptyOrBlankValue(mAttendance?.reason)) return mCanSend
            } else {
                if (listLayoutForm.isNullOrEmpty()) {
                    // Without a layout form, the reason is not required, but the presenter's
                    // attendance info must already be loaded.
                    if (!checkGeneral || mPresenter.mAttendanceInfo == null) return mCanSend
                } else {
                    // Each form field adds a rule only when it is marked required; a field missing
                    // from the form counts as not required.
                    val relationShipField = listLayoutForm?.firstOrNull { it.fieldName == "RelationShipNames" }?.isRequired == true
                    val substituteField = listLayoutForm?.firstOrNull { it.fieldName == "SubstituteName" }?.isRequired == true
                    val reasonField = listLayoutForm?.firstOrNull { it.fieldName == "Reason" }?.isRequired == true
                    if (relationShipField) {
                        checkGeneral = checkGeneral && !isNullOrEmptyOrBlankValue(mAttendance?.relationShipIDs)
                    }
                    if (substituteField) checkGeneral = checkGeneral && (mAttendance?.substituteID != null)
                    // Khi lý do không bắt buộc thì chỉ cần các thông tin chung
                    if (!reasonField) return checkGeneral
                    if (!checkGeneral) return mCanSend
                    if (isNullOrEmptyOrBlankValue(mAttendance?.reason)) return mCanSend
                }
            }

            mCanSend = true
            return mCanSend
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return false
        }
    }

    /**
     * Kiểm tra xem đã được duyệt hay chưa?
     */
    internal fun checkDisplayAction() {
        // The action bar shows only when viewing an existing application of this kind that is
        // addressed to the current user as approver; in all other cases it is hidden at the end.
        if (state != EntityState.EDIT && state != EntityState.ADD && ofMe == true
            && (mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID)
        ) {
            view!!.findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.VISIBLE
            // Step logic runs when the non-MISA process applies or the application carries process
            // information; otherwise approve and transfer keep their layout visibility.
            if ((!MISACommon.isMisa() && mProcess?.isApply == true) || !isNullOrEmptyOrBlankValue(mAttendance?.processInformation)
            ) {
                // While further steps remain and the process is not complete, approve is replaced
                // by transfer. For non-MISA, a rejected application offers neither.
                if (mAttendance?.nextStep != 0 && mAttendance?.step != mProcess?.processApprovalStep?.size && mProcess?.isComplete != true) {
                    view!!.findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.GONE
                    if (MISACommon.isMisa()) {
                        view!!.findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.lnTransfer)?.visibility =
                            if (mAttendance?.status == ELeaveApplicationStatus.REJECTED.code) View.GONE else View.VISIBLE
                    }
                } else {
                    view!!.findViewById<LinearLayout>(R.id.lnApprove)?.visibility =
                        if (mAttendance?.status == ELeaveApplicationStatus.APPROVED.code ||
                            mAttendance?.status == ELeaveApplicationStatus.REJECTED.code
                        ) View.GONE else View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.GONE
                }
            }
            // lnReject is not set in this method, so its layout visibility decides whether the bar
            // collapses along with approve and transfer.
            if (view!!.findViewById<LinearLayout>(R.id.lnApprove)?.visibility == View.GONE &&
                view!!.findViewById<LinearLayout>(R.id.lnTransfer)?.visibility == View.GONE &&
                view!!.findViewById<LinearLayout>(R.id.lnReject)?.visibility == View.GONE
            ) {
                view!!.findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
            }
            return
        }
        view!!.findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
    }

    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = null
    /**
     * Every selection is started with request code 0, so results for replacer, approver and
     * relater arrive under the same code.
     */
    private val requestCode = 0
    /**
     * Mở activity danh sách nhân viên ra và chọn nhân viên
     */
    private fun chooseEmployee(title: String, singleChooseMode: Boolean, type: Int, canChooseNone: Boolean) {
        try {
            val intent = Intent(context, ChooseEmployeeActivity::class.java)
            val employee = AttendanceEmployee()
            when (type) {
                EChooseEmployee.REPLACER -> {
                    selectedSingeEmployee?.clear()
                    if (mAttendance?.substituteID != null) {
                        employee.employeeID = mAttendance?.substituteID
                        employee.employeeName = mAttendance?.substituteName
                        employee.selected = true
                        selectedSingeEmployee?.add(employee)
                    }
                        // A null or empty selection is sent as an empty string rather than as a
                        // JSON array.
                        intent.putExtra(
                            MISAConstant.LIST_SELECTED_EMPLOYEE,
                            if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(
                                selectedSingeEmployee
                            )
                        )
                }
                EChooseEmployee.APPROVER -> {
                    selectedSingeEmployee?.clear()
                    if (mAttendance?.approvalToID != null) {
                        employee.employeeID = mAttendance?.approvalToID
                        employee.employeeName = mAttendance?.approvalName
                        employee.selected = true
                        selectedSingeEmployee?.add(employee)
                    }
                    intent.putExtra(
                        MISAConstant.LIST_SELECTED_EMPLOYEE, if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(
                            selectedSingeEmployee
                        )
                    )
                    if (!MISACommon.isMisa()) {
                        intent.putExtra(
                            "excludeEmployeeId",
                            if (mShowEmployeeAttendance == true) mAttendance?.employeeAttendanceIDs else mAttendance?.employeeID.toString()
                        )
                    }
                }
                EChooseEmployee.RELATER -> {
                    if (!isNullOrEmptyOrBlankValue(mAttendance?.relationShipIDs)) {
                        try {
                            // IDs and names are parallel ';'-separated lists paired by position.
                            val listRelationshipID =
                                mAttendance?.relationShipIDs?.split(";")
                            val listRelationshipName =
                                mAttendance?.relationShipNames?.split(";")
                            val listObject = ArrayList<AttendanceEmployee>()
                            if (!listRelationshipID.isNullOrEmpty() && !listRelationshipName.isNullOrEmpty()) {
                                // nếu có listId và listName
                                var count = 0
                                listRelationshipID.forEach {
                                    // Non-numeric IDs are skipped, but count still advances so
                                    // names stay aligned. Example: IDs "12;x;34" with names
                                    // "A;B;C" give (12, A) and (34, C).
                                    it.trim().toString().toIntOrNull()?.let { employeeID ->
                                        val emp = AttendanceEmployee(
                                            employeeID, null,
                                            listRelationshipName[count].trim().toString(),
                                            listRelationshipName[count].trim().toString()
                                        )

                                        listObject.add(emp)
                                    }
                                    count++
                                }
                            }
                            intent.putExtra(
                                MISAConstant.LIST_SELECTED_EMPLOYEE,
                                Gson().toJson(listObject)
                            )
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                            // If there are fewer names than IDs, the index error lands here and an
                            // empty preselection is sent.
                            intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, "")
                        }
                    }
                }
            }
            intent.apply {
                putExtra(MISAConstant.SCREEN_TITLE, title)
                putExtra(MISAConstant.SINGLE_CHOOSE_MODE, singleChooseMode)
                putExtra("CHOOSE_EMPLOYEE_TYPE", type)
                putExtra(MISAConstant.CAN_CHOOSE_NONE, canChooseNone)
                startActivityForResult(intent, requestCode)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
