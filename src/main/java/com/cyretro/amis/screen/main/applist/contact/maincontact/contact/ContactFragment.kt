package com.cyretro.amis.screen.main.applist.contact.maincontact.contact

import android.view.View
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.contact.EmployeeEntity

/**
 * The contacts tab of MainContactActivity: the company directory, searchable. MISACommon.setFirebaseCurrentScreen
 * reports it under its own label.
 */
class ContactFragment : BaseFragment<ContactPresenter>(), ContactPresenter.IContactView {

    private lateinit var listView: ContactListView

    override fun getLayoutId(): Int = ContactListView.LAYOUT

    override fun getPresenter(): ContactPresenter = ContactPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        listView = ContactListView(this, view, searchable = true) { mPresenter.getEmployee(1, listView.query()) }
        mPresenter.getEmployee(1, "")
    }

    override fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?) {
        listView.show(listEmployee, false)
    }
}
