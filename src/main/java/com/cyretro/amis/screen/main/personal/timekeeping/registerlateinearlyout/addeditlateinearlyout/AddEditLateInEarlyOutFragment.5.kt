package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndB
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

class AddEditLateInEarlyOutFragment :
    BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    /**
     * New fragments start in add mode unless state is set otherwise.
     */
    private var state: Int = EntityState.ADD
    private var listNoteFileInput: ArrayList<FileModel> = arrayListOf()

    /**
     * Read once when the fragment is created; getStepDefault reads the cached user again on every
     * call.
     */
    private var userInfoCAndBResponse = AppPreferences.cacheUserCAndB

    private var listWork: ArrayList<WorkingShiftEntity> = arrayListOf()

    private var mListEmployeeLateInEarlyOut = ArrayList<AttendanceEmployee>()

    private var onClickChooseImageComment: Boolean = false
    private var consumer: (() -> Unit)? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var fromCameraActivity: Boolean = false
    private var editNote: Note? = null


    /**
     * Hiển thị thời gian
     */
    private fun displayTime() {
        try {
            // Dates are kept in "yyyy-MM-dd'T'HH:mm:ss.SSS" form for the shift request, while the
            // label shows "dd/MM/yyyy"; a missing date is converted from an empty string.
            mFromDate =
                DateTimeUtil.convertDateTime(mLateInEarlyOut?.fromDate ?: "", "yyyy-MM-dd'T'HH:mm:ss.SSS")
            mToDate =
                DateTimeUtil.convertDateTime(mLateInEarlyOut?.toDate ?: "", "yyyy-MM-dd'T'HH:mm:ss.SSS")
            requireView().findViewById<TextView>(R.id.tvDate).text = String.format("%s - %s",
                DateTimeUtil.convertDateTime(mLateInEarlyOut?.fromDate ?: "",
                    "dd/MM/yyyy"), DateTimeUtil.convertDateTime(
                    mLateInEarlyOut?.toDate ?: "",
                    "dd/MM/yyyy"
                )
            )
            requireView().findViewById<TextView>(R.id.tvApplyShift).isEnabled = true
            requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).isEnabled = true
            requireView().findViewById<ConstraintLayout>(R.id.clApplyShift).background =
                resources.getDrawable(R.drawable.view_button_selector_grey)
            // Shift lookup uses type 1; a missing employee ID or record ID is sent as 0.
            getListWorkShiftDisplayTime(
                userInfoCAndBResponse?.userInfo?.employeeID ?: 0,
                mFromDate,
                mToDate,
                1,
                mLateInEarlyOut?.lateInEarlyOutID ?: 0
            ) { workingShiftEntities ->
                listWork.clear()
                if (workingShiftEntities != null) {
                    // Takes over the returned list object rather than copying its items.
                    listWork = workingShiftEntities
                    // A default shift is chosen only while the shift field is still empty, so a
                    // shift already shown or picked is never overwritten by a later lookup.
                    if (requireView().findViewById<TextView>(R.id.tvApplyShift).text.isNullOrEmpty()) {
                        if (listWork.size > 0) {
                            val workingShiftEntity = listWork.first()
                            if (mWorkingShiftID == null)
                                mWorkingShiftID = StringBuilder("")
                            if (mWorkingShiftName == null)
                                mWorkingShiftName = StringBuilder("")
                            mWorkingShiftID?.append(workingShiftEntity.workingShiftID)
                            mWorkingShiftName?.append(workingShiftEntity.workingShiftName?.trim())
                            requireView().findViewById<TextView>(R.id.tvApplyShift).text = mWorkingShiftName

                        } else {
                            // When the employee has no shifts, the full shift list is fetched and
                            // its first entry becomes the default.
                            mPresenter.getAllWorkingShift(object : ResultCallback<ArrayList<WorkingShiftEntity>> {
                                override fun onSuccess(result: ArrayList<WorkingShiftEntity>?) {
                                    result?.let {
                                        listWork.clear()
                                        listWork.addAll(
                                            it
                                        )
                                        //Không có ca cũ thì lấy ca đầu tiên trong list
                                        if (requireView().findViewById<TextView>(R.id.tvApplyShift).text.isNullOrEmpty()) {
                                            if (listWork.size > 0) {
                                                val workingShiftEntity = listWork.first()
                                                if (mWorkingShiftID == null)
                                                    mWorkingShiftID = StringBuilder("")
                                                if (mWorkingShiftName == null)
                                                    mWorkingShiftName = StringBuilder("")
                                                mWorkingShiftID?.append(workingShiftEntity.workingShiftID)
                                                mWorkingShiftName?.append(workingShiftEntity.workingShiftName?.trim())
                                                requireView().findViewById<TextView>(R.id.tvApplyShift).text = mWorkingShiftName
                                            }
                                        }

                                    }
                                }
                            })
                        }
                    }
                    validateButtonSendNewOvertime()
                }


            }


        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Comment
     */
    private fun focusNoteListener() {
        try {
            requireView().findViewById<TextView>(R.id.tvNote).setOnClickListener {
                requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                    if (listNoteFileInput.isNotEmpty()) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
                MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                requireView().findViewById<EditText>(R.id.etNote).requestFocus()
            }
            // The panel toggles only when none of the five entry fields has focus; keyboard
            // changes caused by typing in those fields leave the note panel and bottom buttons
            // alone.
            KeyboardVisibilityEvent.setEventListener(mActivity) { isOpen ->
                if ((requireView().findViewById<EditText>(R.id.edtReason) != null && !requireView().findViewById<EditText>(R.id.edtReason).isFocused) && (requireView().findViewById<EditText>(R.id.edtLateStart) != null && !requireView().findViewById<EditText>(R.id.edtLateStart).isFocused) && (requireView().findViewById<EditText>(R.id.edtEarlyOutBreak) != null && !requireView().findViewById<EditText>(R.id.edtEarlyOutBreak).isFocused) && (requireView().findViewById<EditText>(R.id.edtLateInBreak) != null && !requireView().findViewById<EditText>(R.id.edtLateInBreak).isFocused) && (requireView().findViewById<EditText>(R.id.edtEarlyOutEnd) != null && !requireView().findViewById<EditText>(R.id.edtEarlyOutEnd).isFocused)) {
                    if (!isOpen) {
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.VISIBLE
                        if (state == EntityState.EDIT || state == EntityState.ADD) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.VISIBLE
                        }
                        // The keyboard also closes when the user leaves to pick an image or open
                        // the camera; the draft note and its attachments are kept in those cases
                        // and cleared otherwise.
                        if (!onClickChooseImageComment && !fromCameraActivity) {
                            requireView().findViewById<EditText>(R.id.etNote).setText("")
                            editNote = null
                            listNoteFileInput.clear()
                            noteImageInputAdapter?.notifyDataSetChanged()
                        }
                        if (!fromCameraActivity) {
                            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.GONE
                        }
                    } else {
                        // Scrolls to the end so the note field sits above the keyboard, and hides
                        // the bottom buttons while typing.
                        requireView().findViewById<NestedScrollView>(R.id.nested).fullScroll(View.FOCUS_DOWN)
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        if (state == EntityState.EDIT || state == EntityState.ADD) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun getEmployee(userInfoCAndB: UserInfoCAndB?): AttendanceEmployee? {
        var employee: AttendanceEmployee? = null
        try {
            // Returns null when no user info is passed.
            if (userInfoCAndB != null) {
                employee = AttendanceEmployee()
                employee.employeeID = userInfoCAndB.employeeID
                // If this cast throws, the exception is handled and the returned employee has only
                // employeeID set.
                employee.employeeCode = userInfoCAndB.employeeCode as String?
                employee.employeeName = userInfoCAndB.employeeName ?: userInfoCAndB.fullName?.trim()
                employee.organizationUnitID = userInfoCAndB.organizationUnitID
                employee.organizationUnitName = userInfoCAndB.organizationUnitName
                employee.jobPositionID = userInfoCAndB.jobPositionID
                employee.jobPositionName = userInfoCAndB.jobPositionName
                employee.email = userInfoCAndB.email
                employee.mobile = userInfoCAndB.mobile
                employee.userID = userInfoCAndB.userID
                employee.tenantID = userInfoCAndB.tenantID

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return employee
    }

    private var mLateInEarlyOut: LateInEarlyOut? = null

    private var isAllowRequestForOtherLateInEarlyOut = false

    private var mFromDate: String? = null
    private var mToDate: String? = null
    private var mWorkingShiftID: StringBuilder? = null
    private var mWorkingShiftName: StringBuilder? = null

    private fun getEmployeeCodeList(): String {
        val employeeCodeList = StringBuilder("")
        // A null ID string yields an empty result; an empty one splits to a single blank token,
        // which is skipped.
        val employeeIdList = mLateInEarlyOut?.employeeLateInEarlyOutIDs?.split(";")
        var index = 0
        employeeIdList?.let {
            for (s in employeeIdList) {
                // Tokens that are not integers, or match no loaded employee, are skipped; a
                // missing employee code falls back to the ID.
                if (s.trim().toIntOrNull() != null) {
                    val employee = mListEmployeeLateInEarlyOut.firstOrNull { employee -> employee.employeeID == s.trim().toIntOrNull() }
                    employee?.let {
                        employeeCodeList.append((it.employeeCode ?: it.employeeID) ?: "")
                        // The separator check compares the token index with the size of the
                        // employee list, and the index also counts skipped tokens. Example: IDs
                        // "5;7" with employees 5 (code "A") and 7 (code "B") gives "A;" at index
                        // 0, then "A;B" at index 1, since 1 is not below 1.
                        if (index < mListEmployeeLateInEarlyOut.size - 1) {
                            employeeCodeList.append(";")
                        }
                    }
                }
                index++
            }
        }
        return employeeCodeList.toString()
    }

    /**
     * Get danh sách ca làm việc
     */
    private fun getListWorkShift(
        employeeID: Int,
        fromDate: String?,
        toDate: String?,
        type: Int?,
        actionObjectID: Int,
        consumer: ((ArrayList<WorkingShiftEntity>?) -> Unit)? = null
    ) {
        try {
            // When requests for others are allowed, the employee, dates, type and object ID are
            // ignored and every shift is fetched.
            if (!isAllowRequestForOtherLateInEarlyOut) {
                mPresenter.getListWorkingShift(employeeID, fromDate, toDate, type, actionObjectID,
                    object : ResultCallback<ArrayList<WorkingShiftEntity>> {
                        override fun onSuccess(result: ArrayList<WorkingShiftEntity>?) {
                            consumer?.let {
                                it(result)
                            }

                        }
                    })
            } else {
                mPresenter.getAllWorkingShift(object : ResultCallback<ArrayList<WorkingShiftEntity>> {
                    override fun onSuccess(result: ArrayList<WorkingShiftEntity>?) {
                        consumer?.let {
                            it(result)
                        }
                    }

                })
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * get danh sách ca làm việc để hiển thị ra giờ
     */
    private fun getListWorkShiftDisplayTime(
        employeeID: Int,
        fromDate: String?,
        toDate: String?,
        type: Int?,
        actionObjectID: Int,
        consumer: ((ArrayList<WorkingShiftEntity>?) -> Unit)? = null
    ) {
        try {
            // Always asks for the given employee's shifts, whatever
            // isAllowRequestForOtherLateInEarlyOut says.
            mPresenter.getListWorkingShift(employeeID, fromDate, toDate, type, actionObjectID,
                object : ResultCallback<ArrayList<WorkingShiftEntity>> {
                    override fun onSuccess(result: ArrayList<WorkingShiftEntity>?) {
                        consumer?.let {
                            it(result)
                        }

                    }
                })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Get bước mặc định
     */
    private fun getStepDefault(step: Int): Int {
        var tempStep = 0
        if (state == EntityState.EDIT) {
            // When editing a record owned by another employee that has a non-zero next step, that
            // step is kept; in every other case the result is step + 1, for example 2 becomes 3.
            if (mLateInEarlyOut?.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID && (mLateInEarlyOut?.nextStep != null && mLateInEarlyOut?.nextStep != 0)) {
                tempStep = mLateInEarlyOut?.nextStep!!
            } else {
                tempStep = step + 1
            }
        } else {
            tempStep = step + 1
        }
        return tempStep
    }

}
