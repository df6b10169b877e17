/*
 * Shows two tabs of absent employees for one organization unit at a time. initView asks the
 * presenter for the units without a picker. getOrganizationSuccess then shows the first unit,
 * which builds fresh tab fragments for today. tabLoader asks each tab for its first page as soon
 * as its view is created. A tap on the unit name loads the units and shows the picker, or opens
 * the picker directly if the units are already known.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.employeebreaktheday

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.ViewPagerBaseAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.timesheet.OrganizationEntityV2
import com.cyretro.amis.screen.main.personal.timekeeping.employeeplanned.EmployeePlannedFragment
import com.cyretro.amis.screen.main.personal.timekeeping.employeeunexpected.EmployeeUnexpectedFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_employee_break_day.*
import java.util.Date

/**
 * Who is absent today in an organization unit: planned absences (leave) and unexpected ones, one
 * tab each. The unit is the first one the user may see; a tap on it picks another.
 */
class EmployeeBreakDayFragment : BaseFragment<IEmployeeBreakDayContact.IEmployeeBreakDayPresenter>(),
    IEmployeeBreakDayContact.IEmployeeBreakDayView {

    /**
     * Empty until the presenter answers, and still empty after a null answer, so the next tap asks
     * again.
     */
    private var organizations: ArrayList<OrganizationEntityV2> = arrayListOf()

    // each tab asks for its first page once its view exists (the tabs load more pages themselves)
    private val tabLoader = object : FragmentManager.FragmentLifecycleCallbacks() {
        // Fires for every child fragment view, including tabs rebuilt after a unit change, so each
        // new tab loads. A null toDate falls back to now.
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            when (f) {
                is EmployeePlannedFragment -> f.getData(f.toDate ?: Date(), f.organizationUnitID, false)
                is EmployeeUnexpectedFragment -> f.getData(f.toDate ?: Date(), f.organizationUnitID, false)
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_employee_break_day

    override fun getPresenter(): IEmployeeBreakDayContact.IEmployeeBreakDayPresenter =
        EmployeeBreakPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        icBack.setOnClickListener { navigator.popFragment() }
        tvOrganization.setOnClickListener {
            if (organizations.isEmpty()) mPresenter.getOrganization(true) else chooseOrganization()
        }
        // Unregistering first keeps a recreated view from registering twice and loading each tab
        // twice. Passing false means only direct children trigger the callback.
        childFragmentManager.unregisterFragmentLifecycleCallbacks(tabLoader)
        childFragmentManager.registerFragmentLifecycleCallbacks(tabLoader, false)
        // Placeholder tabs shown before any unit has loaded; setupWithViewPager replaces them
        // later.
        tab.addTab(tab.newTab().setText(R.string.employee_break_planned))
        tab.addTab(tab.newTab().setText(R.string.employee_break_unexpected))
        showDialogLoading()
        mPresenter.getOrganization(false)
    }

    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntityV2>?, isShowDialog: Boolean) {
        organizations = listData ?: arrayListOf()
        // With no units, nothing is shown and the pager stays without an adapter.
        if (isShowDialog) chooseOrganization() else organizations.firstOrNull()?.let { show(it) }
    }

    private fun chooseOrganization() {
        AlertDialog.Builder(requireContext())
            .setItems(organizations.map { it.organizationUnitName.orEmpty() }.toTypedArray()) { _, which -> show(organizations[which]) }
            .show()
    }

    private fun show(organization: OrganizationEntityV2) {
        tvOrganization.text = organization.organizationUnitName
        // A unit without an id is queried as 0.
        val id = organization.organizationUnitID ?: 0
        val today = Date()
        // A new adapter discards the old tabs, so switching units reloads both lists through
        // tabLoader.
        vp.adapter = ViewPagerBaseAdapter(
            childFragmentManager,
            arrayListOf(EmployeePlannedFragment.newInstance(today, id), EmployeeUnexpectedFragment.newInstance(today, id))
        )
        // setupWithViewPager rebuilds the tabs from the pager, so their titles are set again right
        // after.
        tab.setupWithViewPager(vp)
        tab.getTabAt(0)?.setText(R.string.employee_break_planned)
        tab.getTabAt(1)?.setText(R.string.employee_break_unexpected)
    }

    companion object {
        fun newInstance() = EmployeeBreakDayFragment()
    }
}
