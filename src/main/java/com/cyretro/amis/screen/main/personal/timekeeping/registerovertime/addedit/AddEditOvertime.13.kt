package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.core.widget.NestedScrollView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.events.RefreshOvertimeEvent
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import org.greenrobot.eventbus.EventBus

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var mOverTime: OverTime? = null
    private var editNote: Note? = null
    private var state: Int = 0
    private var mRefreshConsumer: (() -> Unit)? = null
    private var totalHour: String? = null
    private var totalBreakTimeSheet: Double? = null
    private var listNoteFileInput = arrayListOf<FileModel>()
    private val requestCode: Int

    // Danh sách nhân viên cũ, dùng cho việc thu hồi employee
    private val listOtEmployeeTemp = arrayListOf<AttendanceEmployee>()

    fun isExist(
        employee: AttendanceEmployee,
        list: ArrayList<AttendanceEmployee>
    ): AttendanceEmployee? {
        for (item in list) {
            if (employee.employeeID == item.employeeID) {
                return employee
            }
        }
        return null
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, and cancelled results, are ignored.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {

            val listSelectedEmployeeString =
                data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE)
            val type = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
            val mList: ArrayList<AttendanceEmployee>? = MISACommon.convertJsonToList(
                listSelectedEmployeeString ?: "",
                type
            )

            // If the type extra is missing, the value falls back to 0.
            val currentEmployeeChoose = data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)

            // Kiểm tra kiểu lựa chọn employee.
            when (currentEmployeeChoose) {
                EChooseEmployee.APPROVER -> {
                    // An empty or missing selection clears the approver: the name becomes "" and
                    // the ID becomes null.
                    if (mList.isNullOrEmpty()) {
                        mOverTime?.approvalName = ""
                        mOverTime?.approvalToID = null
                    } else {
                        mOverTime?.approvalName = mList[0].employeeName
                        mOverTime?.approvalToID = mList[0].employeeID
                    }
                    displayApprover()
                    validateButtonSendNewOvertime()
                }
                EChooseEmployee.RELATER -> {
                    if (mList.isNullOrEmpty()) {
                        mOverTime?.relationShipNames = ""
                        mOverTime?.relationShipIDs = ""
                    } else {
                        // Relater IDs and names are joined with "; ", while overtime employee
                        // fields use ";". For example, IDs 5 and 7 become "5; 7".
                        mOverTime?.relationShipIDs = mList.map { it.employeeID.toString() }
                            .joinToString("; ")
                        mOverTime?.relationShipNames =
                            mList.map { it.employeeName }.joinToString("; ")
                    }
                    displayRelater()
                    validateButtonSendNewOvertime()
                }
                EChooseEmployee.OT_EMPLOYEE -> {
                    if (mList.isNullOrEmpty()) {
                        // When editing a record that had employees, clearing the pick flags every
                        // employee DELETE instead of emptying the list, so the deletions are still
                        // sent. The ID, code and name strings are left as they were.
                        if ((state == EntityState.EDIT) && (!listOtEmployeeTemp.isNullOrEmpty())) {
                            mOverTime?.overTimeEmployees!!.forEach {
                                it.state = EntityState.DELETE
                            }
                            // khi gọi EDIT và bỏ chọn hết nhân viên thì xóa hết employee
                        } else {
                            // When there is nothing old to delete, the selection is simply
                            // cleared.
                            mOverTime?.overTimeEmployees = arrayListOf()
                            mOverTime?.employeeOverTimeIDs = null
                            mOverTime?.employeeOverTimeCodes = null
                            mOverTime?.employeeOverTimeNames = null
                        }
                    } else {
                        if (state == EntityState.ADD) {
                            mList.forEach { it.state = EntityState.ADD }
                            mOverTime?.overTimeEmployees = mList
                            mOverTime?.employeeOverTimeIDs =
                                mList.map { it.employeeID }.joinToString(";")
                            mOverTime?.employeeOverTimeCodes =
                                mList.map { it.employeeCode }.joinToString(";")
                            mOverTime?.employeeOverTimeNames =
                                mList.map { it.employeeName }.joinToString(";")
                        } else {
                            // No previous employees means there is nothing to withdraw, so the
                            // pick is handled exactly as in ADD.
                            if (listOtEmployeeTemp.isNullOrEmpty()) {
                                mList.forEach { it.state = EntityState.ADD }
                                mOverTime?.overTimeEmployees = mList
                                mOverTime?.employeeOverTimeIDs =
                                    mList.map { it.employeeID }.joinToString(";")
                                mOverTime?.employeeOverTimeCodes =
                                    mList.map { it.employeeCode }.joinToString(";")
                                mOverTime?.employeeOverTimeNames =
                                    mList.map { it.employeeName }.joinToString(";")
                                // trường hợp gọi edit và lựa chọn mới tất cả,
                                // nhưng không có employee cũ để xóa
                            } else {
                                // sử dụng tempList để lưu dữ liệu và thu hồi nhân viên cũ
                                val tempList = arrayListOf<AttendanceEmployee>()
                                // In edit mode, merge the old and new selections. Old employees
                                // stay in the list so the ones being removed can be sent with
                                // state DELETE. Newly picked employees are appended with state
                                // ADD. For example, old {1, 2} and picked {2, 3} give the list [1
                                // (DELETE), 2, 3 (ADD)] and IDs "1;2;3".
                                tempList.addAll(listOtEmployeeTemp)
                                for (i in mList) {
                                    // Employees are matched by employeeID only, so a re-picked old
                                    // employee keeps its existing object and state.
                                    if (isExist(i, listOtEmployeeTemp) == null) {
                                        i.state = EntityState.ADD
                                        tempList.add(i)
                                    }
                                }
                                // Old employees missing from the new pick are flagged DELETE but
                                // not removed, so the ID, code and name strings still include
                                // them.
                                for (i in listOtEmployeeTemp) {
                                    if (isExist(i, mList) == null) {
                                        i.state = EntityState.DELETE
                                    }
                                }
                                mOverTime?.overTimeEmployees = tempList
                                mOverTime?.employeeOverTimeIDs =
                                    tempList.map { it.employeeID }.joinToString(";")
                                mOverTime?.employeeOverTimeCodes =
                                    tempList.map { it.employeeCode }.joinToString(";")
                                mOverTime?.employeeOverTimeNames =
                                    tempList.map { it.employeeName }.joinToString(";")
                            }

                        }
                    }
                    displayOTEmployee()
                    validateApprover()

                }
            }
        }
    }


    private fun scrollNoteToBottom(it: AddEditOvertime) {
        it.requireView().findViewById<NestedScrollView>(R.id.nsv)
            .fullScroll(View.FOCUS_DOWN)
    }

    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        try {
            context?.let { context -> MISACommon.hideKeyBoard(context) }
            // The input, its attachments and editNote are reset first, so the next send starts a
            // new note.
            this.requireView().findViewById<EditText>(R.id.etNote).setText("")
            listNoteFileInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()
            editNote = null
            //Xem trang thái đang add hay sửa
            //noteState =1 => add
            if (noteState == 1) {
                if (note != null) {
                    // New notes go at index 0. The scroll is posted so it runs after the list has
                    // been updated.
                    mOverTime?.notes?.add(0, note)
                    noteFragment?.setFullNote_(mOverTime?.notes, true)
                    requireView().findViewById<NestedScrollView>(R.id.nsv)
                        .post {
                            scrollNoteToBottom(this@AddEditOvertime)
                        }
                }
            } else {
                //Sửa
                //Update lại thông tin cho ghi chú vừa mới sửa lại.
                noteFragment?.itemDisplay?.forEach {
                    if (it is Note) {
                        if (it.noteID == note?.noteID) {
                            it.content = note?.content
                            it.fileAttachs = note?.fileAttachs
                        }
                    }
                }
                noteFragment?.adapter?.notifyDataSetChanged()
            }
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun onAddEditOvertimeSuccess() {
        try {
            // lưu dữ liệu lịch sử chọn nhân viên
            if (state == EntityState.ADD) {
                mPresenter.saveToUserOption(mOverTime!!)
                addLocalCacheCnBUserOption(mOverTime!!)
            }
            // The caller refresh and events are sent before the fragment pops, so the lists reload
            // after returning.
            mRefreshConsumer?.invoke()
            MISACommon.hideKeyBoard(requireContext())
            EventBus.getDefault().post(RefreshOvertimeEvent())
            //Gửi dữ liệu cho tổng quan đơn từ bỏ dữ liệu
            EventBus.getDefault().post(ReloadDataFormEvent())
            navigator.popFragment()
        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }

    override fun onCalculatorOverTimePartSuccess(response: Double?) {
        try {
            // The total is passed to the presenter only when isMisa() is true and the response is
            // not null. The label below is updated either way.
            if (MISACommon.isMisa()) {
                if (response != null) {
                    mPresenter.setTotalHour(response)
                }
            }
            totalBreakTimeSheet = response
            // The value is shown with one decimal in the default locale, for example 8.25 becomes
            // "8.3". The separator may be a comma in some locales.
            totalHour = String.format("%.1f", response)
            requireView().findViewById<TextViewWithTitle>(R.id.tvTotalHour)
                .setContent(totalHour.toString())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDeleteOvertimeSuccess() {
        MISACommon.hideKeyBoard(requireContext())
        mRefreshConsumer?.invoke()
        navigator.popFragment()
        EventBus.getDefault().post(ReloadDataFormEvent())
    }
}
