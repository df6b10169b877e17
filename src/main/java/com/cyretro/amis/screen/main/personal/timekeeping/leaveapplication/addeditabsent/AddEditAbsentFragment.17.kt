package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.changeshift.ChangeShiftEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import org.greenrobot.eventbus.EventBus

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {
    /**
     * The same request code serves every employee picker, so onActivityResult tells the pickers
     * apart by the CHOOSE_EMPLOYEE_TYPE extra rather than by request code.
     */
    private val requestCode: Int = 0
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {

            // Only the relater, approver and replacer branches use this parse; the
            // attendance-employee branch parses the same extra again as ChangeShiftEmployee.
            val typeListEmployee = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
            var listEmployee: ArrayList<AttendanceEmployee>? =
                MISACommon.convertJsonToList(
                    data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                    typeListEmployee
                )

            // A missing extra reads as 0, and null data gives null, which matches no branch, so
            // nothing is updated.
            when (data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)) {
                EChooseEmployee.RELATER -> {
                    if (listEmployee.isNullOrEmpty()) {
                        mAttendance?.relationShipNames = ""
                        mAttendance?.relationShipIDs = ""
                    } else {
                        // Relaters keep every picked employee, joined with "; ". Attendance
                        // employees are joined with ";" instead.
                        mAttendance?.relationShipIDs =
                            listEmployee.map { it.employeeID.toString() }
                                .joinToString("; ")
                        mAttendance?.relationShipNames = listEmployee.map { it.employeeName }
                            .joinToString("; ")
                    }
                    displayRelater()
                    validateButtonSendNewAttendance()
                }
                EChooseEmployee.APPROVER -> {
                    if (listEmployee.isNullOrEmpty()) {
                        mAttendance?.approvalName = ""
                        mAttendance?.approvalToID = null
                    } else {
                        // Only the first picked employee is kept as approver. An empty pick clears
                        // the name to "" and the ID to null.
                        mAttendance?.approvalName = listEmployee[0].employeeName
                        mAttendance?.approvalToID = listEmployee[0].employeeID
                    }
                    displayApprover()
                    validateButtonSendNewAttendance()
                }
                EChooseEmployee.REPLACER -> {
                    if (listEmployee.isNullOrEmpty()) {
                        mAttendance?.substituteName = ""
                        mAttendance?.substituteID = null
                    } else {
                        mAttendance?.substituteName = listEmployee[0].employeeName
                        mAttendance?.substituteID = listEmployee[0].employeeID
                    }
                    displayReplacer()
                    validateButtonSendNewAttendance()
                }
                EChooseEmployee.ATTENDANCE_EMPLOYEE -> {
                    //chon nhan vien cham cong
                    val selectedEmployee = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
                    val changeShiftEmployees: ArrayList<ChangeShiftEmployee>? = MISACommon.convertJsonToList(
                        selectedEmployee,
                        object : TypeToken<ArrayList<ChangeShiftEmployee>>() {}.type)
                    if (!changeShiftEmployees.isNullOrEmpty()) {
                        // Every picked employee is marked ADD because nothing exists yet to
                        // compare against.
                        if (state == EntityState.ADD) {
                            //them moi
                            changeShiftEmployees.forEach { it.state = EntityState.ADD }
                            mAttendance?.let {
                                it.employeeAttendance = changeShiftEmployees
                                it.employeeAttendanceIDs =
                                    changeShiftEmployees.map { it.employeeID }.joinToString(";")
                                it.employeeAttendanceCodes =
                                    changeShiftEmployees.map { it.employeeCode }.joinToString(";")
                                it.employeeAttendanceNames =
                                    changeShiftEmployees.map { it.employeeName }.joinToString(";")
                            }
                        } else {
                            //sua
                            if (listEmployeeAttendanceTmp.isEmpty()) {
                                changeShiftEmployees.forEach { it.state = EntityState.ADD }
                                mAttendance?.let {
                                    it.employeeAttendance = changeShiftEmployees
                                    it.employeeAttendanceIDs =
                                        changeShiftEmployees.map { it.employeeID }.joinToString(";")
                                    it.employeeAttendanceCodes =
                                        changeShiftEmployees.map { it.employeeCode }.joinToString(";")
                                    it.employeeAttendanceNames =
                                        changeShiftEmployees.map { it.employeeName }.joinToString(";")
                                }
                            } else {
                                // Edit merge: kept employees keep their current state, newly
                                // picked ones become ADD, and ones no longer picked become DELETE.
                                // For example, a baseline of {1, 2} and a pick of {2, 3} gives {1
                                // DELETE, 2, 3 ADD}, and the joined IDs become "2;3".
                                val finalEmployees: ArrayList<ChangeShiftEmployee> = ArrayList()

                                // These are the same objects as in listEmployeeAttendanceTmp, so
                                // the DELETE marks set by the second loop also show up in
                                // finalEmployees.
                                finalEmployees.addAll(listEmployeeAttendanceTmp)
                                for (employee in changeShiftEmployees) {
                                    val isInList: Boolean =
                                        listEmployeeAttendanceTmp.any { it.employeeID == employee.employeeID }

                                    if (!isInList) {
                                        employee.state = EntityState.ADD
                                        finalEmployees.add(employee)
                                    }
                                }

                                for (employee in listEmployeeAttendanceTmp) {
                                    val isInList: Boolean =
                                        changeShiftEmployees.any { it.employeeID == employee.employeeID }
                                    if (!isInList) {
                                        employee.state = EntityState.DELETE
                                    }
                                }

                                // Deleted employees stay in the list but are left out of the joined fields
                                mAttendance?.let {
                                    it.employeeAttendance = finalEmployees
                                    it.employeeAttendanceIDs =
                                        finalEmployees.filter { emp -> emp.state != 3 }
                                            .map { it.employeeID }.joinToString(";")
                                    it.employeeAttendanceCodes =
                                        finalEmployees.filter { emp -> emp.state != 3 }
                                            .map { it.employeeCode }.joinToString(";")
                                    it.employeeAttendanceNames =
                                        finalEmployees.filter { emp -> emp.state != 3 }
                                            .map { it.employeeName }.joinToString(";")
                                }
                            }
                        }

                    } else {
                        //mang rong
                        if (state == EntityState.EDIT) {
                            if (listEmployeeAttendanceTmp.isNotEmpty()) {
                                mAttendance?.employeeAttendance?.forEach { it.state = EntityState.DELETE }
                            } else {
                                mAttendance?.employeeAttendance = ArrayList()
                            }
                        } else {
                            mAttendance?.employeeAttendance = ArrayList()
                        }
                        // With an empty pick, the joined fields become null, not empty strings,
                        // and the list ends up as a fresh empty list whatever the state.
                        mAttendance?.let {
                            it.employeeAttendanceIDs = null
                            it.employeeAttendanceCodes = null
                            it.employeeAttendanceNames = null
                            it.employeeAttendance = ArrayList()
                        }
                    }
                    bindAttendanceEmployeeAndValidateAttendanceInfo()
                    validateApprover()
                }
            }
        }
    }

    /**
     * User options are saved only when adding. A null mAttendance or an unset
     * addEditSuccessConsumer throws into the catch block, so the fragment is not popped.
     */
    override fun onAddEditAttendanceSuccess() {
        try {
            if (state == EntityState.ADD) {
                mPresenter.saveToUserOption(mAttendance!!)
                mPresenter.addLocalCacheCnBUserOption(mAttendance!!)
            }
            // The consumer runs before the pop, and the reload event is posted only after the pop
            // has happened.
            addEditSuccessConsumer.invoke()
            MISACommon.hideKeyBoard(requireContext())
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private var editNote: Note? = null
    /**
     * noteState 1 inserts the returned note at the top. Any other value updates the displayed note
     * that has the same noteID in place.
     */
    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        try {
            context?.let { MISACommon.hideKeyBoard(it) }
            // requireView throws when there is no view; the catch block then skips the rest of the
            // reset and the reload event.
            requireView().findViewById<EditText>(R.id.etNote).setText("")
            listNoteFileInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()
            editNote = null
            view?.let {
                it.findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility = View.VISIBLE
                it.findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.GONE
                it.findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = View.GONE
            }
            if (noteState == 1) {
                if (note != null) {
                    // If notes is null, nothing is added, but the note list is still refreshed
                    // with null.
                    mAttendance?.notes?.add(0, note)
                    noteFragment?.setFullNote_(mAttendance?.notes as ArrayList<Any>?, true)
                    view?.let {
                        val nsv = it.findViewById<NestedScrollView>(R.id.nsv)
                        // Posting the scroll lets the inserted note be laid out first, so the
                        // scroll reaches the real bottom.
                        nsv.post { nsv.fullScroll(View.FOCUS_DOWN) }
                    }
                }
            } else {
                noteFragment?.getItemDisplay()?.forEach {
                    if (it is Note && it.noteID == note?.noteID) {
                        it.content = note?.content
                        it.fileAttachs = note?.fileAttachs
                    }
                }
                noteFragment?.getAdapter()?.notifyDataSetChanged()
            }
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    private var mAttendance: Attendance? = null
    /**
     * The fragment starts in ADD state, which decides how picked attendance employees are marked.
     */
    private var state: Int = EntityState.ADD
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var listNoteFileInput: ArrayList<FileModel> = ArrayList()
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private lateinit var addEditSuccessConsumer: () -> Unit
    /**
     * The baseline that an edit pick is compared against. When it is empty, an edit is treated as
     * a fresh add.
     */
    private val listEmployeeAttendanceTmp = ArrayList<ChangeShiftEmployee>()
}
