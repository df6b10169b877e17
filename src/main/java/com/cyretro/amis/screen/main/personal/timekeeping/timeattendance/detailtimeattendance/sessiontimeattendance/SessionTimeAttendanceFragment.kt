/*
 * Shows the checked sessions of one attendance entry in a list and lets the user pick a time for
 * each. The entry and a calendar are handed in through newInstance. initView writes the entry's
 * time header, binds the adapter to the items list, then fills that list. Tapping a row opens a
 * time dialog on the shared calendar; its callback marks the row timed, stores the time as HH:mm
 * and redraws only that row.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.sessiontimeattendance

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewDelegate
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.DetailKipEntity
import com.cyretro.amis.data.entities.timesheet.KipEntity
import com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.detailtimeattendance.sessiontimeattendance.holder.SessionTimeAttendanceHolder
import com.cyretro.amis.screen.main.personal.timekeeping.timeattendance.dialog.DialogSelectTime

import java.util.Calendar

/***
 * MultiType Fragment
 */
class SessionTimeAttendanceFragment :
    BaseFragment<SessionTimeAttendancePresenter>(),
    ISessionTimeAttendanceContact.ISessionTimeAttendanceView {

    /***
     * Params input
     */
    lateinit var calendar: Calendar
    var kipEntity: KipEntity? = null

    companion object {
        /**
         * Both inputs are assigned straight to fields; the argument bundle is left empty, so
         * nothing is stored in it.
         */
        fun newInstance(calendar: Calendar, kipEntity: KipEntity): SessionTimeAttendanceFragment {
            val args = Bundle()
            val fragment =
                SessionTimeAttendanceFragment()
            fragment.calendar = calendar
            fragment.kipEntity = kipEntity
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_session_time_attendance

    override fun initView(view: View) {
        try {
            this.view!!.findViewById<TextView>(R.id.tvTime).text = kipEntity?.time
            // initRecyclerView points the adapter at items, which getData then fills in place and
            // notifies.
            initRecyclerView()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    val adapter = MultiTypeAdapter()
    /**
     * The adapter holds this same list instance, so it is changed in place rather than reassigned.
     */
    var items = arrayListOf<Any>()
    var sessionTimeAttendanceHolder: SessionTimeAttendanceHolder? = null
    var isTypeOfMe = true

    /***
     * get data
     */
    private fun getData() {
        items.clear()
        // Keeps only details whose isHaveCheck is true; a null flag counts as unchecked, so of
        // details flagged true, null and false only the first is shown.
        items.addAll(ArrayList(kipEntity?.listKipDetail?.filter {
            it.isHaveCheck ?: false
        }))
        adapter.notifyDataSetChanged()
    }

    /***
     * init recyclerview
     */
    private fun initRecyclerView() {
        try {
            val rvData = view!!.findViewById<RecyclerView>(R.id.rvData)
            rvData.layoutManager = LinearLayoutManager(context)
            rvData.setHasFixedSize(true)

            // init item holder
            sessionTimeAttendanceHolder = SessionTimeAttendanceHolder(object : SessionTimeAttendanceHolder.ItemListener {
                // The callback formats the shared calendar field as HH:mm, so a calendar at 8:05
                // gives 08:05; only the tapped position is rebound.
                override fun onClickItem(entity: DetailKipEntity?, postion: Int) {
                    // pick a time, then mark the session as timed
                    DialogSelectTime.newInstance(calendar, callBack = {
                        entity?.timed = true
                        entity?.time = DateTimeUtil.convertDateToString(calendar.time, "HH:mm")
                        adapter.notifyItemChanged(postion)
                    }).show(fragmentManager!!)
                }
            })
            // Every DetailKipEntity in items is drawn by this one holder, which carries the click
            // listener above.
            adapter.register(DetailKipEntity::class.java, sessionTimeAttendanceHolder!! as ItemViewDelegate<DetailKipEntity, *>)
            adapter.items = items
            rvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun getPresenter(): SessionTimeAttendancePresenter =
        SessionTimeAttendancePresenter(
            this,
            compositeDisposable
        )

}
