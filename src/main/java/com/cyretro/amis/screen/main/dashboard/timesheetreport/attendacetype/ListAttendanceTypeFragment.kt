/*
 * Lets the user pick one or more attendance types and returns them through the callback given to
 * newInstance. initView wires the back and save buttons and builds the adapter over
 * mListAttendance and mResult, which both start empty. It then asks the presenter for the types,
 * and getAllAttendanceSuccess swaps the loaded list into the adapter. On save, the rows whose
 * isSelected is true are collected. An empty pick shows an error and the screen stays open.
 * Otherwise the consumer gets the picked rows and the fragment is popped.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.attendacetype

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import io.reactivex.disposables.CompositeDisposable

class ListAttendanceTypeFragment : BaseFragment<IListAttendanceType.IListAttendanceTypePresenter>(),
    IListAttendanceType.IListAttendanceTypeView {
    /**
     * The presenter calls this on both success and failure. A null list becomes an empty one,
     * which leaves an empty screen.
     */
    override fun getAllAttendanceSuccess(listData: ArrayList<AttendanceType>?) {
        try {
            this.mListAttendance = listData ?: arrayListOf()
            // The preselected items are marked here, as the adapter marks only the rows it binds.
            mListAttendance.forEach { item -> if (mResult.any { it.attendanceTypeID == item.attendanceTypeID }) item.isSelected = true }
            // The adapter still holds the list object it was built with, so the new list has to be
            // given to it here. The ?. calls do nothing if the adapter has not been built yet.
            mListAttendanceTypeAdapter?.listData = mListAttendance
            mListAttendanceTypeAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only newInstance sets this. If it is null, a non-empty save still pops the fragment without
     * reporting anything.
     */
    private var mConsumer: ((listData: ArrayList<AttendanceType>) -> Unit)? = null

    private var mListAttendanceTypeAdapter: ListAttendanceTypeAdapter? = null

    private var mListAttendance: ArrayList<AttendanceType> = arrayListOf()


    /**
     * Starts as a copy of the caller's preselected items (emptied after the first tap, so the
     * caller's own list stays as it was) and is the same list object the adapter reads as
     * listSelected.
     */
    private var mResult = arrayListOf<AttendanceType>()

    companion object {
        // The copy means later clearing of mResult never touches the caller's list.
        fun newInstance(listSelected: ArrayList<AttendanceType>, consumer: (ArrayList<AttendanceType>) -> Unit) =
            ListAttendanceTypeFragment().apply {
                this.mConsumer = consumer
                this.mResult = ArrayList(listSelected)
            }
    }

    /**
     * The adapter is built before the data is requested, so a response always has an adapter to
     * fill.
     */
    override fun initView(view: View) {
        try {
            requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.absent_type)
            requireView().findViewById<TextView>(R.id.tvSave).visibility = View.VISIBLE
            initEvents()
            initRcvAttendance()
            getAttendanceData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * For example, if 5 types are loaded and 2 are ticked, the consumer gets those 2. This reads
     * the flags on mListAttendance, so rows that were preselected but never bound are still
     * counted, because getAllAttendanceSuccess flagged them.
     */
    private fun checkExistsItemSelected() {
        try {
            val list = arrayListOf<AttendanceType>()
            for (item in mListAttendance) {
                if (item.isSelected == true)
                    list.add(item)
            }
            // This replaces mResult with a new list object, so the adapter's listSelected keeps
            // pointing at the old one.
            mResult = list
            if (mResult.isEmpty())
                showMessage(getString(R.string.selected_attendance_error))
            else {
                mConsumer?.invoke(mResult)
                navigator.popFragment()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getAttendanceData() {
        try {
            mPresenter.getAllAttendance()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * function init event
     */
    private fun initEvents() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
                MISACommon.disableView(it)
                checkExistsItemSelected()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * function init list adapter
     */
    private fun initRcvAttendance() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            // Passing mResult itself, not a copy, means clearing it in the callback stops the
            // adapter from ticking a preselected row again after the user has unticked it.
            mListAttendanceTypeAdapter =
                ListAttendanceTypeAdapter(mActivity, mListAttendance, mResult) { listData ->
                    mListAttendance = listData
                    mResult.clear()
                }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = mListAttendanceTypeAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_absent_type

    override fun getPresenter(): IListAttendanceType.IListAttendanceTypePresenter =
        ListAttendanceTypePresenter(this, CompositeDisposable())

}
