/*
 * The directory page drives a ContactListView from ContactPresenter results. It requests the unit
 * list and the first employee page at start; the unit row opens FullLevelOrganizationFragment, and
 * a chosen unit is stored in currentUnit, shown and used to reload. Every load asks for page 1
 * with the current search text.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.contact

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment

/**
 * The contacts tab of MainContactActivity: the company directory, searchable, browsed by unit (the
 * unit row opens the unit picker; the chosen unit's people are listed). MISACommon.setFirebaseCurrentScreen
 * reports it under its own label.
 */
class ContactFragment : BaseFragment<ContactPresenter>(), ContactPresenter.IContactView {

    private lateinit var listView: ContactListView
    /**
     * Null until units load or a unit is picked; while null the employee request uses an empty
     * unit id.
     */
    private var currentUnit: OrganizationEntity? = null

    override fun getLayoutId(): Int = ContactListView.LAYOUT

    override fun getPresenter(): ContactPresenter = ContactPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        // Pull to refresh and search text changes both go through loadEmployee.
        listView = ContactListView(this, view, searchable = true) { loadEmployee() }
        view.findViewById<View>(R.id.lnDepartment).setOnClickListener {
            // The picker is added over frOrganization on the back stack, so Back closes it; its
            // callback stores the unit, updates the label and reloads.
            childFragmentManager.beginTransaction()
                .add(R.id.frOrganization, FullLevelOrganizationFragment(listView.adapter.listAllOrganization, currentUnit) { unit ->
                    currentUnit = unit
                    showUnit()
                    loadEmployee()
                })
                .addToBackStack(null).commitAllowingStateLoss()
        }
        // Both requests start together, so the first employee page asks for an empty unit id until
        // a unit is chosen.
        mPresenter.getOrganization()
        loadEmployee()
    }

    private fun loadEmployee() {
        // Always page 1; getEmployeeSuccess replaces the rows rather than appending.
        mPresenter.getEmployee(1, listView.query(), currentUnit?.organizationUnitID ?: "")
    }

    private fun showUnit() {
        view?.findViewById<TextView>(R.id.tvDepartment)?.text = currentUnit?.organizationUnitName
    }

    override fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?) {
        listView.show(listEmployee, false)
    }

    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?) {
        // A null or empty answer leaves the unit row hidden and the unit list unchanged.
        if (listData.isNullOrEmpty()) return
        listView.adapter.listAllOrganization.clear()
        listView.adapter.listAllOrganization.addAll(listData)
        // The default is the first unit without a parent, else the first unit; this only sets the
        // label and does not reload the employees.
        currentUnit = listData.firstOrNull { it.parentID.isNullOrEmpty() } ?: listData[0]
        showUnit()
        view?.findViewById<View>(R.id.lnDepartment)?.visibility = View.VISIBLE
        listView.adapter.notifyDataSetChanged()
    }
}
