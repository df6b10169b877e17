/*
 * Shows the whole late-in/early-out list on its own screen. The list arrives as a JSON string
 * through newInstance. initView parses it with Gson into ReportLateInEarlyOutObject items and
 * hands them to LateInEarlyOutReportAdapter, and the back text pops the fragment.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.viewmore.lisrearlyout

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ReportLateInEarlyOutObject
import com.cyretro.amis.screen.main.dashboard.timesheetreport.adapter.LateInEarlyOutReportAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Xem thêm vào trễ về sớm: cả danh sách nhân viên đi muộn về sớm (báo cáo chấm công chỉ hiện vài dòng đầu)
 */
class ReportLateInEarlyOutViewMoreFragment : BaseFragment<IBasePresenter>() {

    /**
     * A plain field that newInstance sets and initView reads once.
     */
    private var listLateInEarlyOutJson: String? = null

    companion object {
        fun newInstance(listLateInEarlyOutJson: String): ReportLateInEarlyOutViewMoreFragment {
            val fragment = ReportLateInEarlyOutViewMoreFragment()
            fragment.listLateInEarlyOutJson = listLateInEarlyOutJson
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_report_view_more

    /**
     * The screen makes no requests, so an empty anonymous IBasePresenter is enough.
     */
    override fun getPresenter(): IBasePresenter = object : IBasePresenter {}

    override fun initView(view: View) {
        try {
            view.findViewById<TextView>(R.id.tvViewMoreTitle).setText(R.string.dash_late_in_early_out_list)
            view.findViewById<TextView>(R.id.tvViewMoreBack).setOnClickListener { navigator.popFragment() }
            // A null JSON is read as "[]" and a null Gson result becomes an empty list, so the
            // adapter always gets a list.
            val list: ArrayList<ReportLateInEarlyOutObject> = Gson().fromJson(
                listLateInEarlyOutJson ?: "[]", object : TypeToken<ArrayList<ReportLateInEarlyOutObject>>() {}.type
            ) ?: arrayListOf()
            view.findViewById<RecyclerView>(R.id.rcvViewMore).apply {
                layoutManager = LinearLayoutManager(mActivity)
                adapter = LateInEarlyOutReportAdapter(mActivity, list)
            }
        } catch (ex: Exception) {
            // Any exception, such as malformed JSON, skips the rest of the setup and goes to
            // MISACommon.handleException.
            MISACommon.handleException(ex)
        }
    }
}
