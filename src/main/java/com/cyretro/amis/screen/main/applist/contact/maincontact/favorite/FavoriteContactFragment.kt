/*
 * The favourites page drives a ContactListView from the presenter's paged results. pageIndex and
 * isLoadMore record which page was last asked for, so the response either replaces the rows or
 * appends them.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.favorite

import android.view.View
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.ContactListView

/**
 * The Favourites page of the contacts screen, searchable and paged.
 */
class FavoriteContactFragment : BaseFragment<IFavoriteContactContract.IFavoriteContactPresenter>(),
    IFavoriteContactContract.IFavoriteContactView {

    private lateinit var listView: ContactListView
    /**
     * Page requested last; starts at 1.
     */
    private var pageIndex = 1
    /**
     * Remembered for the response, which needs to know whether to append.
     */
    private var isLoadMore = false

    override fun getLayoutId(): Int = ContactListView.LAYOUT

    override fun getPresenter(): IFavoriteContactContract.IFavoriteContactPresenter =
        FavoriteContactPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        // Pull to refresh and search changes always fetch the first page again.
        listView = ContactListView(this, view, searchable = true) { getFavoriteContact(false) }
        getFavoriteContact(false)
    }

    /** The first page again, or the next one when [loadMore]. */
    fun getFavoriteContact(loadMore: Boolean) {
        isLoadMore = loadMore
        // Starting at 1, a load-more call asks for page 2, then page 3; any reload resets to 1.
        pageIndex = if (loadMore) pageIndex + 1 else 1
        mPresenter.getFavoriteContact(pageIndex, listView.query())
    }

    override fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?) {
        // Appends when the request was a load-more call, otherwise replaces the rows.
        listView.show(listEmployee, isLoadMore)
    }
}
