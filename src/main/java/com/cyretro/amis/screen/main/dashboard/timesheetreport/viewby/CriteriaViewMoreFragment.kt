/*
 * Lets the user pick one statistical criterion for a timesheet report from a fixed list and
 * reports the choice through a callback. newInstance stores the one-based selected item, the
 * report type and the callback in fields. initView then builds the list from the report type, with
 * an adapter that checks row itemSelected minus one. Picking a row passes its ViewByObject to the
 * callback and pops this fragment; the back arrow pops it with no callback. The presenter carries
 * no logic here.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.viewby

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.timesheetreport.ViewByObject
import com.cyretro.amis.data.enums.timesheet.EnumStatisticalCriteria
import com.cyretro.amis.data.enums.timesheet.EnumTimeSheetReportType

import io.reactivex.disposables.CompositeDisposable

class CriteriaViewMoreFragment : BaseFragment<ICriteriaViewMore.ICriteriaViewMorePresenter>(),
    ICriteriaViewMore.ICriteriaViewMoreView {

    /**
     * Receives the picked criterion; it is set only through newInstance, so it is null on an
     * instance built any other way.
     */
    private var mConsumer: ((item: ViewByObject) -> Unit)? = null
    private var mCriteriaViewMoreAdapter: CriteriaViewMoreAdapter? = null
    /**
     * One-based index of the row to check; null leaves the list without an adapter.
     */
    private var mItemSelected: Int? = null
    /**
     * Compared with REPORT_FREQUENCY.type to choose between the three-row and six-row lists.
     */
    private var mReportType: Int? = null
    private var mListCriteria: ArrayList<ViewByObject> = ArrayList()

    companion object {
        // Values live only in fields, not in arguments, so a system-recreated instance has them
        // null, which onCreate handles.
        fun newInstance(
            itemSelected: Int,
            reportType: Int,
            consumer: (ViewByObject) -> Unit
        ): CriteriaViewMoreFragment {
            val fragment = CriteriaViewMoreFragment()
            fragment.mItemSelected = itemSelected
            fragment.mConsumer = consumer
            fragment.mReportType = reportType
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the selected item, the
        // report type and the callback: it leaves the back stack, back on the settings that open it.
        if (savedInstanceState != null)
            // POP_BACK_STACK_INCLUSIVE removes the entry named by this class's simple name
            // together with everything above it; this matches only if the fragment was added under
            // that name.
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * initEvents CriteriaViewMoreFragment
     */
    private fun initEvents() {
        try {
            // Pops without calling mConsumer, so no criterion is reported.
            requireView().findViewById<AppCompatImageView>(R.id.ivViewByBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * initRcvData CriteriaViewMoreFragment
     */

    private fun initRcvData() {
        try {
            //Lay du data cua bao cao
            if (mReportType == null || mReportType != EnumTimeSheetReportType.REPORT_FREQUENCY.type) {
                mListCriteria = arrayListOf(
                    ViewByObject(
                        statisticalID = EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID,
                        statisticalName = getString(EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalName),
                    ),

                    ViewByObject(
                        statisticalID = EnumStatisticalCriteria.TimesLateIn.statisticalID,
                        statisticalName = getString(EnumStatisticalCriteria.TimesLateIn.statisticalName),
                    ),
                    ViewByObject(
                        statisticalID = EnumStatisticalCriteria.TimesEarlyOut.statisticalID,
                        statisticalName = getString(EnumStatisticalCriteria.TimesEarlyOut.statisticalName),
                    ),
                    ViewByObject(
                        statisticalID = EnumStatisticalCriteria.MinuteLateInEarlyOut.statisticalID,
                        statisticalName = getString(EnumStatisticalCriteria.MinuteLateInEarlyOut.statisticalName),
                    ),
                    ViewByObject(
                        statisticalID = EnumStatisticalCriteria.MinuteLateIn.statisticalID,
                        statisticalName = getString(EnumStatisticalCriteria.MinuteLateIn.statisticalName),
                    ),
                    ViewByObject(
                        statisticalID = EnumStatisticalCriteria.MinuteEarlyOut.statisticalID,
                        statisticalName = getString(EnumStatisticalCriteria.MinuteEarlyOut.statisticalName),
                    ),
                )
            } else {
                mListCriteria = arrayListOf(
                    ViewByObject(
                        statisticalID = EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalID,
                        statisticalName = getString(EnumStatisticalCriteria.TimesLateInEarlyOut.statisticalName),
                    ),

                    ViewByObject(
                        statisticalID = EnumStatisticalCriteria.TimesLateIn.statisticalID,
                        statisticalName = getString(EnumStatisticalCriteria.TimesLateIn.statisticalName),
                    ),
                    ViewByObject(
                        statisticalID = EnumStatisticalCriteria.TimesEarlyOut.statisticalID,
                        statisticalName = getString(EnumStatisticalCriteria.TimesEarlyOut.statisticalName),
                    ),
                )
            }
            //Set adapter cho rcv
            requireView().findViewById<RecyclerView>(R.id.rcvListCriteria).layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // Example: itemSelected 2 gives mIsSelect 1, which checks the second row, TimesLateIn,
            // in either list; itemSelected 5 under a frequency report gives 4, past the three
            // rows, so no row is checked.
            mCriteriaViewMoreAdapter =
                mItemSelected?.let {
                    CriteriaViewMoreAdapter(
                        mActivity,
                        mListCriteria,
                        it - 1
                    ) { item ->
                        mConsumer?.invoke(item)
                        // The consumer runs before the pop, so the caller gets the item while this
                        // fragment is still on the stack.
                        navigator.popFragment()

                    }
                }
            // A null adapter here leaves the RecyclerView empty.
            requireView().findViewById<RecyclerView>(R.id.rcvListCriteria).adapter = mCriteriaViewMoreAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * initView CriteriaViewMoreFragment
     */

    override fun initView(view: View) {
        try {
            // Each method catches its own exceptions, so initEvents still runs if building the
            // list fails.
            initRcvData()
            initEvents()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * getPresenter CriteriaViewMorePresenter
     */
    override fun getPresenter(): ICriteriaViewMore.ICriteriaViewMorePresenter {
        return CriteriaViewMorePresenter(this, CompositeDisposable())
    }

    /**
     * getLayoutId CriteriaViewMoreFragment
     */
    override fun getLayoutId(): Int {
        // The layout must contain rcvListCriteria and ivViewByBack, which initRcvData and
        // initEvents look up.
        return R.layout.fragment_criteria_view_by
    }

}
