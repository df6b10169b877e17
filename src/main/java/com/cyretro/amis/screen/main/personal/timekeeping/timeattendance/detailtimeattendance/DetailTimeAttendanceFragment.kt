/*
 * Shows one session of a day: its title, a back button, and SessionTimeAttendanceFragment placed
 * in flSession with the same calendar and KipEntity. Save builds a SaveTimeKeepingParam from the
 * entries of that KipEntity whose timed is true. Those entries are the objects handed to the
 * session fragment, so the timed flags set there are what gets sent. On success the screen pops
 * itself, and only then calls onSaved.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.timesheet.KipEntity
import com.cyretro.amis.data.entities.timesheet.SaveTimeKeepingParam
import com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.sessiontimeattendance.SessionTimeAttendanceFragment
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

/**
 * One session's attendance on a day: the session's staff (SessionTimeAttendanceFragment, where a time is marked for
 * each) and Save, which sends the staff marked; [onSaved] runs once the server has kept them.
 */
class DetailTimeAttendanceFragment : BaseFragment<IDetailTimeAttendanceContact.IDetailTimeAttendancePresenter>(),
    IDetailTimeAttendanceContact.IDetailTimeAttendanceView {

    /**
     * Both lateinit fields are set only by newInstance, and initView reads them, so an instance
     * made any other way throws on first use.
     */
    lateinit var calendar: Calendar
    lateinit var kipEntity: KipEntity
    var onSaved: () -> Unit = {}

    override fun getLayoutId() = R.layout.fragment_detail_time_attendance

    override fun getPresenter(): IDetailTimeAttendanceContact.IDetailTimeAttendancePresenter =
        DetailTimeAttendancePresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvTitle).text = kipEntity.title
        view.findViewById<View>(R.id.icBack).setOnClickListener { navigator.popFragment() }
        view.findViewById<View>(R.id.tvSave).setOnClickListener {
            // Entries whose timed is null or false are left out. workingShiftID is null when the
            // KipEntity matched no single shift.
            mPresenter.saveTimekeeping(
                SaveTimeKeepingParam(
                    dateTimeKeeping = DateTimeUtil.convertDateToString(calendar.time, "yyyy-MM-dd"),
                    workingShiftID = kipEntity.workingShiftID,
                    listKipDetail = ArrayList(kipEntity.listKipDetail.orEmpty().filter { it.timed == true })
                )
            )
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.flSession, SessionTimeAttendanceFragment.newInstance(calendar, kipEntity)).commit()
    }

    override fun saveTimekeepingSuccess() {
        showMessage(getString(R.string.time_attendance_saved))
        // Popping before onSaved means the list screen's reload runs once this screen is gone.
        navigator.popFragment()
        onSaved()
    }

    override fun saveTimekeepingFail(error: String?) {
        error?.let { showMessage(it) }
    }

    companion object {
        fun newInstance(calendar: Calendar, kipEntity: KipEntity, onSaved: () -> Unit) =
            DetailTimeAttendanceFragment().also {
                it.calendar = calendar
                it.kipEntity = kipEntity
                it.onSaved = onSaved
            }
    }
}
