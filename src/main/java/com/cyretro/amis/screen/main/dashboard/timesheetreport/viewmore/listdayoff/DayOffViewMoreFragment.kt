/*
 * Shows the whole day-off list on a separate screen with the shared fragment_report_view_more
 * layout. newInstance stores the list as JSON. initView turns it back into ReportDayOffObject
 * items with Gson and a TypeToken and lists them through EmployeeDayOffAdapter; tapping the back
 * text pops this fragment.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.viewmore.listdayoff

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportDayOffObject
import com.cyretro.amis.screen.main.dashboard.timesheetreport.adapter.EmployeeDayOffAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Xem thêm ngày nghỉ: cả danh sách nhân viên nghỉ (báo cáo chấm công chỉ hiện vài dòng đầu)
 */
class DayOffViewMoreFragment : BaseFragment<IBasePresenter>() {

    /**
     * Held only in this field between newInstance and initView.
     */
    private var listDayOffJson: String? = null

    companion object {
        fun newInstance(listDayOffJson: String): DayOffViewMoreFragment {
            val fragment = DayOffViewMoreFragment()
            fragment.listDayOffJson = listDayOffJson
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_report_view_more

    override fun getPresenter(): IBasePresenter = object : IBasePresenter {}

    override fun initView(view: View) {
        try {
            view.findViewById<TextView>(R.id.tvViewMoreTitle).setText(R.string.dash_day_off_list)
            view.findViewById<TextView>(R.id.tvViewMoreBack).setOnClickListener { navigator.popFragment() }
            // Missing JSON falls back to "[]", and a null parse result falls back to an empty
            // list, so the adapter never receives null.
            val list: ArrayList<ReportDayOffObject> = Gson().fromJson(
                listDayOffJson ?: "[]", object : TypeToken<ArrayList<ReportDayOffObject>>() {}.type
            ) ?: arrayListOf()
            view.findViewById<RecyclerView>(R.id.rcvViewMore).apply {
                layoutManager = LinearLayoutManager(mActivity)
                adapter = EmployeeDayOffAdapter(mActivity, list)
            }
        } catch (ex: Exception) {
            // A failure in parsing or in a view lookup ends setup here and is reported through
            // MISACommon.handleException.
            MISACommon.handleException(ex)
        }
    }
}
