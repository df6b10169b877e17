/*
 * Shows the day's timekeeping sessions in a list and opens the chosen one for marking. load asks
 * the presenter for that day. On success the rows are rebuilt from the presenter's getListKip, not
 * from the response argument. A tap turns the row into a KipEntity through kipOf and adds
 * DetailTimeAttendanceFragment into flRoot. That screen's save callback runs load again, so the
 * list reloads after a save.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.timesheet.GetTimeKeepingManagerParam
import com.cyretro.amis.data.entities.timesheet.GetTimeKeepingManagerResponse
import com.cyretro.amis.data.entities.timesheet.KipEntity
import com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.DetailTimeAttendanceFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_time_attendance.*
import java.util.Calendar

/**
 * A timekeeping manager's attendance for today: the sessions (shifts) of the day; a tap opens the
 * session's detail, where its staff are marked and saved; the list then reloads what was kept.
 */
class TimeAttendanceFragment : BaseFragment<ITimeAttendanceContact.ITimeAttendancePresenter>(),
    ITimeAttendanceContact.ITimeAttendanceView {

    /**
     * Set once when the fragment is made; the heading and every request use this same day.
     */
    private val calendar: Calendar = Calendar.getInstance()
    private val kips = arrayListOf<ObjectPopup>()

    override fun getLayoutId() = R.layout.fragment_time_attendance

    override fun getPresenter(): ITimeAttendanceContact.ITimeAttendancePresenter =
        TimeAttendancePresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        icBack.setOnClickListener { navigator.popFragment() }
        tvDate.text = DateTimeUtil.convertDateToString(calendar.time, "dd/MM/yyyy")
        rvData.layoutManager = LinearLayoutManager(context)
        rvData.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val tv = TextView(parent.context)
                tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tv.setPadding(32, 28, 32, 28)
                tv.textSize = 16f
                return object : RecyclerView.ViewHolder(tv) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val kip = kips[position]
                (holder.itemView as TextView).text = kip.name
                holder.itemView.setOnClickListener {
                    navigator.addFragment(R.id.flRoot, DetailTimeAttendanceFragment.newInstance(calendar, kipOf(kip)) { load() })
                }
            }

            override fun getItemCount() = kips.size
        }
        load()
    }

    private fun load() = mPresenter.getTimeKeepingManager(
        GetTimeKeepingManagerParam(dateTimeKeeping = DateTimeUtil.convertDateToString(calendar.time, "yyyy-MM-dd"))
    )

    /** The session of [kip] with its staff of the day ("all" = every session's staff, once each). */
    private fun kipOf(kip: ObjectPopup): KipEntity {
        // Reads the data the presenter kept, so this cast relies on getPresenter returning a
        // TimeAttendancePresenter; null data gives an empty list.
        val shifts = (mPresenter as TimeAttendancePresenter).data?.customData?.listWorkingShift.orEmpty()
        val shift = shifts.firstOrNull { it.workingShiftID == kip.id }
        // A row that matches no shift id gets every shift's staff, kept once per employeeID in
        // first-seen order: shifts A [e1, e2] and B [e2, e3] give [e1, e2, e3]. The entries are
        // the same objects the presenter holds; only the list is new.
        val staff = if (shift != null) shift.listKipDetail.orEmpty() else shifts.flatMap { it.listKipDetail.orEmpty() }.distinctBy { it.employeeID }
        // time and workingShiftID stay null when no shift matched.
        return KipEntity(
            title = kip.name, workingShiftID = shift?.workingShiftID, workingShiftName = kip.name,
            time = shift?.let { "${it.startTime} - ${it.endTime}" }, listKipDetail = ArrayList(staff)
        )
    }

    override fun getTimeKeepingManagerSuccess(response: GetTimeKeepingManagerResponse?) {
        kips.clear()
        kips.addAll(mPresenter.getListKip(requireContext()))
        rvData.adapter?.notifyDataSetChanged()
    }

    override fun getTimeKeepingManagerFail(message: String?) {
        // A null message shows nothing.
        message?.let { showMessage(it) }
    }

    override fun saveTimekeepingSuccess() {
        showMessage(getString(R.string.time_attendance_saved))
    }

    override fun saveTimekeepingFail(message: String?) {
        message?.let { showMessage(it) }
    }

    companion object {
        fun newInstance() = TimeAttendanceFragment()
    }
}
