/*
 * Shows the working shifts of one day within a shift registration's date range. The user can step
 * a day back or forward, filter the list by text, and mark shifts as selected. newInstance sets
 * the day, the registration and the accept callback. initView then builds the list of days, wires
 * the listeners and the search stream, and loads the first day through the presenter. The
 * presenter's callback overlays any selections cached for that day from CacheRegisterShift and
 * sorts selected shifts first. Before the day changes or the user accepts, saveCache stores the
 * current day's selected shifts under that day's date, so the cache ends up holding every visited
 * day.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.shift.RegisterShift
import com.cyretro.amis.data.entities.shift.WorkingShift
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.cache.CacheRegisterShift
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.cache.ItemCache
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registeredmember.RegisterMemberListFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class ListShiftByDateFragment : BaseFragment<ListShiftByDatePresenter>() {

    /**
     * The day being shown. It must equal one entry of listDayInRange to the millisecond, or
     * getIndexOfCurrentDate throws.
     */
    lateinit var date: Date
    /**
     * Built once in initView. It holds every day from fromDate to toDate, inclusive.
     */
    lateinit var listDayInRange: ArrayList<Date>
    lateinit var mRegisterShift: RegisterShift
    lateinit var onAcceptConsumer: () -> Unit
    /**
     * Set only in the presenter callback. The search handler and saveCache read it, so it must
     * have been loaded before either runs.
     */
    lateinit var mListWorkingShiftRemote: ArrayList<WorkingShift>
    var textSearch = ""
    /**
     * The adapter's backing list. Each change is followed by notifyDataSetChanged.
     */
    val items = arrayListOf<Any>()
    val adapter = MultiTypeAdapter(items)

    override fun getLayoutId(): Int {
        return R.layout.fragment_shift_by_date
    }

    override fun initView(view: View) {
        try {
            // The Accept button is shown only when acceptRegister is 1.
            requireView().findViewById<TextView>(R.id.tvAccept).isVisible =
                mRegisterShift.acceptRegister == 1
            // Must be built before the listeners and refreshData, because both index into this
            // list.
            listDayInRange = getListDateInGivenRange()
            initListener()
            initRvData()
            initSearch()
            refreshData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Steps one calendar day at a time from fromDate up to and including toDate. For example, day
     * one 08:00 to day three 08:00 gives three Dates, each at 08:00. An unparseable or null bound
     * becomes the current time. If fromDate is after toDate, the list is empty.
     */
    private fun getListDateInGivenRange(): ArrayList<Date> {
        val list = arrayListOf<Date>()
        val fromCalendar = Calendar.getInstance()
        val toCalendar = Calendar.getInstance()
        fromCalendar.time = DateTimeUtil.convertStringToDate(
            mRegisterShift.fromDate.orEmpty(),
            format = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
        ) ?: Date()
        toCalendar.time =
            DateTimeUtil.convertStringToDate(
                mRegisterShift.toDate.orEmpty(),
                format = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            )
                ?: Date()
        while (!fromCalendar.after(toCalendar)) {
            // Calendar.getTime returns a new Date, so each entry is its own object with the time
            // of day of fromDate.
            list.add(fromCalendar.time)
            fromCalendar.add(Calendar.DATE, 1)
        }
        return list
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }

        // Going back clears the search and saves the current day's selections before the date
        // moves.
        requireView().findViewById<ImageView>(R.id.arrowBack).setOnClickListener {
            if (canBack(getIndexOfCurrentDate())) {
                MISACommon.disableView(it)
                textSearch = ""
                requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.clear()
                // Must run before date is reassigned, since the cache entry is keyed by the
                // current date.
                saveCache()
                date = listDayInRange[getIndexOfCurrentDate() - 1]
                refreshData()
            }
        }
        requireView().findViewById<ImageView>(R.id.arrowNext).setOnClickListener {
            if (canNext(getIndexOfCurrentDate())) {
                textSearch = ""
                requireView().findViewById<SearchView>(R.id.searchView).etSearch.text.clear()
                MISACommon.disableView(it)
                saveCache()
                // canNext guarantees that index + 1 is within the list.
                date = listDayInRange[getIndexOfCurrentDate() + 1]
                refreshData()
            }
        }
        // Saves first, so the caller's callback sees this day's selections in the cache.
        requireView().findViewById<TextView>(R.id.tvAccept).setOnClickListener {
            MISACommon.disableView(it)
            saveCache()
            navigator.popFragment()
            onAcceptConsumer()
        }
    }

    private fun canBack(indexOfCurrentDate: Int): Boolean {
        return indexOfCurrentDate > 0
    }

    private fun canNext(indexOfCurrentDate: Int): Boolean {
        // The last valid index is size - 1. With a one-day range, neither arrow can move.
        return indexOfCurrentDate < (listDayInRange.size - 1)
    }

    private fun initRvData() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            // The binder gets two lambdas: one that redraws the whole list, and one for shift
            // clicks. A click opens the member list only when the shift has employees.
            adapter.register(
                ListShiftByDateBinder(
                    mRegisterShift,
                    { adapter.notifyDataSetChanged() },
                    { workingShift ->
                        if (workingShift.employees.isNotEmpty()) {
                            navigator.addFragment(
                                R.id.frRoot, RegisterMemberListFragment.newInstance(
                                    date, workingShift
                                )
                            )
                        }
                    })
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("CheckResult")
    private fun initSearch() {
        try {
            requireView().findViewById<SearchView>(R.id.searchView).setHint(R.string.search_shift)
            requireView().findViewById<SearchView>(R.id.searchView).setClearConsumer(ClearSearchAction)
            // skip(1) drops the value textChanges emits on subscription. distinctUntilChanged
            // ignores repeats. Only text left unchanged for one second reaches onNext.
            compositeDisposable.add(RxTextView.textChanges(requireView().findViewById<SearchView>(R.id.searchView).etSearch)
                .map { it.toString() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .skip(1)
                .subscribeWith(object : DisposableObserver<String>() {
                    // Rebuilds items from the full remote list. The match is a case-insensitive
                    // substring of the shift code or name, and a null field never matches. For
                    // example, "ca" matches a code "CA01".
                    override fun onNext(t: String) {
                        textSearch = t
                        items.clear()
                        adapter.notifyDataSetChanged()
                        if (textSearch.isEmpty()) {
                            items.addAll(mListWorkingShiftRemote)
                        } else {
                            items.addAll(mListWorkingShiftRemote.filter { obj ->
                                (obj.workingShiftCode?.toLowerCase()
                                    ?.contains(t.toLowerCase()) == true || obj.workingShiftName?.toLowerCase()
                                    ?.contains(t.toLowerCase()) == true)
                            })
                        }
                        adapter.notifyDataSetChanged()
                        // An empty result shows the no-data panel.
                        requireView().findViewById<LinearLayout>(R.id.lnNoData).isVisible =
                            items.size <= 0
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }

                }))

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Resets the screen for the current date. It updates the label, shows loading, empties the
     * list, requests the day's shifts, and then updates the arrows.
     */
    private fun refreshData() {
        setTextDate()
        showDialogLoading()
        items.clear()
        adapter.notifyDataSetChanged()
        getData()
        validateButtonNextBackDay()
    }

    /**
     * The callback replaces the remote list. An empty result hides the list and shows the no-data
     * panel. Otherwise, cached selections are applied and selected shifts move to the top before
     * the list is shown.
     */
    private fun getData() {
        mPresenter.getWorkingShift(
            date,
            mRegisterShift.registerShiftID.toString()
        ) { list ->
            mListWorkingShiftRemote = list
            if(mListWorkingShiftRemote.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rvData).isVisible = false
                requireView().findViewById<LinearLayout>(R.id.lnNoData).isVisible = true
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvData).isVisible = true
                requireView().findViewById<LinearLayout>(R.id.lnNoData).isVisible = false
                compareWithCache(mListWorkingShiftRemote)
                if (mListWorkingShiftRemote.size > 1) {
                    // Descending order of a nullable Boolean puts true, then false, then null. The
                    // sort is stable, so the server order is kept within each group.
                    mListWorkingShiftRemote.sortByDescending { it.isSelected }
                }
                items.addAll(mListWorkingShiftRemote)
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Looks for a cache entry whose Date equals the current day. If one exists, it replaces the
     * server's flags: every shift is first cleared, then the shifts whose workingShiftID appears
     * in the cached list are set. With no entry, the server flags stay as they are.
     */
    private fun compareWithCache(listWorkingShiftRemote: ArrayList<WorkingShift>) {
        val cache = CacheRegisterShift.cache
        if (cache?.isNotEmpty() == true) {
            val selected = cache.find {
                it.date == date
            }
            if (selected != null) {
                listWorkingShiftRemote.forEach { it.isSelected = false }
                listWorkingShiftRemote.forEach { remote ->
                    if (selected.listSelectedWorkingShift.any { it.workingShiftID == remote.workingShiftID }) {
                        remote.isSelected = true
                    }
                }
            }
        }
    }

    /**
     * The first day hides the back arrow and the last day hides the next arrow, using INVISIBLE
     * rather than GONE.
     */
    private fun validateButtonNextBackDay() {
        try {
            val index = getIndexOfCurrentDate()
            requireView().findViewById<ImageView>(R.id.arrowNext).visibility =
                if (canNext(index)) View.VISIBLE else View.INVISIBLE
            if (!canBack(index)) {
                requireView().findViewById<ImageView>(R.id.arrowBack).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.arrowBack).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getIndexOfCurrentDate(): Int {
        // first throws NoSuchElementException when no entry has the same millisecond value.
        // indexOf then finds that same entry through Date.equals.
        val dateIndex = listDayInRange.first { date.time == it.time }
        return listDayInRange.indexOf(dateIndex)
    }

    /**
     * Collects the shifts whose isSelected is true, so null counts as unselected. It records them
     * with the current date as the key.
     */
    private fun saveCache() {
        try {
            val listSelected = arrayListOf<WorkingShift>()
            mListWorkingShiftRemote.forEach {
                if (it.isSelected == true) {
                    listSelected.add(it)
                }
            }
            CacheRegisterShift.addCache(ItemCache(date, listSelected))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Renders the weekday label, a comma, and the date in dd/MM/yyyy form.
     */
    private fun setTextDate() {
        val calendar = Calendar.getInstance()
        calendar.time = date
        requireView().findViewById<TextView>(R.id.tvDate).text =
            "%s, %s".format(
                getDayInWeek(calendar),
                DateTimeUtil.convertDateToString(date, "dd/MM/yyyy")
            )
    }

    /**
     * Maps each Calendar weekday constant to its string resource. The else branch falls back to
     * the Sunday label.
     */
    private fun getDayInWeek(c: Calendar): String {
        when (c.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> {
                return getString(R.string.sunday_str)
            }
            Calendar.MONDAY -> {
                return getString(R.string.monday_str)
            }
            Calendar.TUESDAY -> {
                return getString(R.string.tuesday_str)
            }
            Calendar.WEDNESDAY -> {
                return getString(R.string.wednesday_str)
            }
            Calendar.THURSDAY -> {
                return getString(R.string.thursday_str)
            }
            Calendar.FRIDAY -> {
                return getString(R.string.friday_str)
            }
            Calendar.SATURDAY -> {
                return getString(R.string.saturday_str)
            }
            else -> {
                return getString(R.string.sunday_str)
            }
        }
    }

    /**
     * The presenter shares the fragment's compositeDisposable, so its subscriptions are collected
     * with the search stream's.
     */
    override fun getPresenter(): ListShiftByDatePresenter {
        return ListShiftByDatePresenter(this, compositeDisposable)
    }

    companion object {
        /**
         * The date, registration and callback are kept only in fields. The arguments Bundle is
         * attached empty.
         */
        fun newInstance(
            date: Date,
            registerShift: RegisterShift,
            onAcceptConsumer: () -> Unit
        ): ListShiftByDateFragment {

            val args = Bundle()

            val fragment = ListShiftByDateFragment()
            fragment.arguments = args
            fragment.date = date
            fragment.mRegisterShift = registerShift
            fragment.onAcceptConsumer = onAcceptConsumer
            return fragment
        }
    }
}
