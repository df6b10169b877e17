/*
 * Shows the days of one registration period that already have shifts picked, one row per day, with
 * each row bound by ListShiftBinder. The rows come from registeredDays over the period and its
 * detail, and only days whose listWorkingShift is not empty are kept. Tapping a day adds
 * ListShiftByDateFragment into frShift. When that screen reports a change, this list rebuilds
 * itself first and then calls onChanged so the caller can refresh too. The period, detail and
 * callback are set only through newInstance; if they are left unset, taps on a day do nothing.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.shift.RegisterShift
import com.cyretro.amis.data.entities.shift.RegisterShiftDetail
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.registeredDays
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate.ListShiftByDateFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_list_shift.*

/** The list tab of a registration period: the days that have shifts picked, with those shifts. */
class ListShiftFragment : BaseFragment<BaseEmptyPresenter>() {
    private var registerShift: RegisterShift? = null
    private var detail: RegisterShiftDetail? = null
    private var onChanged: () -> Unit = {}
    private val items = arrayListOf<Any>()
    // The adapter wraps this same items list, so refreshData changes the list in place and then
    // notifies the adapter.
    private val adapter = MultiTypeAdapter(items)

    override fun getLayoutId() = R.layout.fragment_list_shift

    override fun getPresenter() = BaseEmptyPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        adapter.register(DateWithListWorkingShift::class.java, ListShiftBinder { date ->
            val shift = registerShift ?: return@ListShiftBinder
            // Reached only when a period is set; with none, a tap on a day does nothing.
            navigator.addFragment(R.id.frShift, ListShiftByDateFragment.newInstance(date, shift) {
                refreshData()
                onChanged()
            })
        })
        rvData.layoutManager = LinearLayoutManager(context)
        rvData.adapter = adapter
        refreshData()
    }

    fun refreshData() {
        items.clear()
        items.addAll(registeredDays(registerShift, detail).filter { it.listWorkingShift.isNotEmpty() })
        adapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(
            registerShift: RegisterShift?,
            detail: RegisterShiftDetail?,
            onChanged: () -> Unit
        ): ListShiftFragment {
            val fragment = ListShiftFragment()
            fragment.registerShift = registerShift
            fragment.detail = detail
            fragment.onChanged = onChanged
            return fragment
        }
    }
}
