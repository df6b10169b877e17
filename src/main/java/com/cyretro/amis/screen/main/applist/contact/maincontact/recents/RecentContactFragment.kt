/*
 * Lists recent contacts in a non-searchable ContactListView. The whole list is fetched at start
 * and on each pull to refresh.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.recents

import android.view.View
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.ContactListView

/**
 * The Recents page of the contacts screen: the colleagues contacted last.
 */
class RecentContactFragment : BaseFragment<IRecentContactContract.IRecentContactPresenter>(),
    IRecentContactContract.IRecentContactView {

    private lateinit var listView: ContactListView

    override fun getLayoutId(): Int = ContactListView.LAYOUT

    override fun getPresenter(): IRecentContactContract.IRecentContactPresenter =
        RecentContactPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        // No search box; a reload requests the whole list again with no paging.
        listView = ContactListView(this, view, searchable = false) { mPresenter.getRecentContact() }
        mPresenter.getRecentContact()
    }

    override fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?) {
        // Each result replaces the rows and never appends.
        listView.show(listEmployee, false)
    }
}
