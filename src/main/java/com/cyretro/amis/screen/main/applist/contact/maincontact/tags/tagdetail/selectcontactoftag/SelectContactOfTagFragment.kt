/*
 * Shows a tag's employees in a paged, searchable list where the user can pick some and remove them
 * from the tag. Every load goes through callServiceGetEmployee, which sets pageIndex before
 * calling the presenter; getEmployeeSuccess later reads that same pageIndex to decide whether to
 * replace or append. canLoadMore and isProcessingLoadMore control paging between a request and its
 * result. After a removal, the selection is cleared, the list reloads from page one and an event
 * is posted on the EventBus.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.selectcontactoftag

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.tag.TagEntity
import com.cyretro.amis.events.EventRemoveEmployeeTag
import com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.selectcontactoftag.adapters.SelectContactOfTagAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_select_contact_of_tag.*
import org.greenrobot.eventbus.EventBus

class SelectContactOfTagFragment :
    BaseFragment<SelectContactOfTagPresenter>(),
    ISelectContactOfTagContract.ITagDetailContactView {
    /**
     * Set from outside the fragment; while it is null, every request uses tag ID 0.
     */
    var mTagEntity: TagEntity? = null
    private lateinit var contactAdapter: SelectContactOfTagAdapter
    /**
     * Only true after a load returned 50 or more items, and reset to false by an empty result.
     */
    private var canLoadMore: Boolean = false
    private var pageIndex: Int = 1
    /**
     * Set when a load-more request starts and cleared in getEmployeeSuccess, so scrolling cannot
     * send the same page twice.
     */
    private var isProcessingLoadMore: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_contact_of_tag
    }

    /**
     * initEvents only touches contactAdapter inside click handlers, so it can run before
     * initRvData creates the adapter; the first fetch below runs after the adapter exists.
     */
    override fun initView(view: View) {
        MISACommon.setFullStatusBarColor(mActivity)
        /**
         * khởi tạo sự kiện
         */
        initEvents()

        /**
         * hiện shimmer trong lúc tải dữ liệu
         */
        sflShimmer.visibility = View.VISIBLE

        /**
         * Init rv cho màn hình chính
         */
        initRvData()

        /**
         * khởi tạo search view
         */
        initSearchView()

        swipeMain.setOnRefreshListener {
            callServiceGetEmployee(false)
        }

        callServiceGetEmployee(false)
    }

    /**
     * Lấy danh sách nhân viên
     */

    private fun callServiceGetEmployee(isLoadMore: Boolean) {
        try {
            // A load-more request moves to the next page, so after page 2 it asks for page 3.
            // Refresh, search and reload all restart at 1, which makes getEmployeeSuccess replace
            // the list.
            pageIndex = if (isLoadMore) {
                pageIndex.plus(1)
            } else {
                1
            }
            // The search text is read when each request is made, so refreshing and paging keep the
            // current filter.
            mPresenter.getEmployeeByTag(
                mTagEntity?.tagID ?: 0,
                pageIndex,
                searchView.etSearch.text.toString()
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo sự kiện
     */
    private fun initEvents() {
        ivClose.setOnClickListener {
            MISACommon.disableView(it)
            mActivity!!.navigator.popFragment()
        }

        lnRemoveContact.setOnClickListener {
            MISACommon.disableView(it)
            // Nothing is sent when no item is selected.
            if (contactAdapter.itemSelected.size > 0) {
                mPresenter.removeEmployees(mTagEntity?.tagID ?: 0, contactAdapter.itemSelected)
            }
        }

    }

    /**
     * Khởi tạo rv contact
     */
    private fun initRvData() {
        try {
            /* Khởi tạo adapter*/
            contactAdapter = SelectContactOfTagAdapter(
                mActivity!!,
            ) {
                /*
                * Cập nhật item đã chọn
                * */
                setTvCount()
            }
            /* Khởi tạo layout và layout manager*/
            val layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            rvData.layoutManager = layoutManager
            /* truyền data vào adapter*/
            rvData.adapter = contactAdapter
            /*
            * Hàm kiểm tra xem có nên load thêm khi đang ở vị trí cuối danh sách không
            * */
            rvData.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // lastPosition holds the total item count, and visibleItemCount holds the
                    // index of the last visible row. With 50 items and row 25 visible, 50 <= 25 +
                    // 25 holds, so the next page is requested once the user is within 25 rows of
                    // the end.
                    val lastPosition: Int = layoutManager.itemCount
                    val visibleItemCount: Int = layoutManager.findLastVisibleItemPosition()

                    if (!isProcessingLoadMore) {
                        if (lastPosition <= visibleItemCount + 25 && canLoadMore && MISACommon.checkNetworkWithToast(mActivity)) {
                            callServiceGetEmployee(true)
                            isProcessingLoadMore = true
                        }
                    }
                }
            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * khởi tạo sự kiện search view
     */
    private fun initSearchView() {
        try {
            // Set hintext cho search view
            searchView.setHint(R.string.search)
            // textChanges emits the field's current text on subscribe. skip(1) drops that first
            // value, distinctUntilChanged drops repeated text, and debounce waits until 500 ms
            // pass without typing. The subscription is kept in compositeDisposable and cleared in
            // onDestroyView.
            compositeDisposable.add(
                RxTextView.textChanges(searchView.etSearch)
                    .map { t: CharSequence -> t.toString() }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .distinctUntilChanged()
                    .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .skip(1) // bỏ qua lần phát đầu tiên khi chưa gì được gõ
                    .subscribeWith(object : DisposableObserver<String>() {
                        override fun onNext(t: String) {
                            // Every new search shows the refresh spinner and starts again from
                            // page 1.
                            swipeMain.isRefreshing = true
                            callServiceGetEmployee(false)
                        }

                        override fun onComplete() {
                        }

                        override fun onError(e: Throwable) {
                        }
                    })
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Thành công khi gọi api lấy nhân viên
     */
    override fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?) {
        try {
            sflShimmer.visibility = View.GONE
            isProcessingLoadMore = false
            swipeMain.isRefreshing = false
            if (listEmployee != null && !listEmployee.isNullOrEmpty()) {
                /**
                 * add trạng thái đã chọn trước khi xử lí dữ liệu mới
                 */
                contactAdapter.listSelected.map { mapItem ->
                    listEmployee.map { mapItem2 ->
                        if (mapItem.userID == mapItem2.userID) mapItem2.isSelected =
                            mapItem.isSelected
                    }
                }
                lnNoData.visibility = View.GONE
                // Page 1 replaces the list. Later pages are appended, and only the new range is
                // notified: 50 existing plus 50 new gives itemCount 100, so the insert starts at
                // 50 and covers 50 items.
                if (pageIndex == 1) {
                    contactAdapter.setNewData(listEmployee)
                } else {
                    contactAdapter.addAll(listEmployee)
                    val start: Int = contactAdapter.itemCount - listEmployee.size
                    contactAdapter.notifyItemRangeInserted(start, listEmployee.size)
                }
                // A result of 50 or more items allows another load-more; a shorter result ends
                // paging.
                canLoadMore =
                    listEmployee.size >= 50
            } else {
                // An empty later page keeps the list already shown. An empty first page clears the
                // list and shows the no-data panel, choosing the empty-contact or empty-search
                // image and text by whether the search field is empty.
                canLoadMore = false
                if (pageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    if (MISACommon.isNullOrEmpty(searchView.etSearch.text.toString())) {
                        ivNoData.setImageResource(R.drawable.ic_empty_contact)
                        tvNoData.text = getString(R.string.no_data_contact)
                    } else {
                        ivNoData.setImageResource(R.drawable.ic_empty_search)
                        tvNoData.text = getString(R.string.no_data_search)
                    }
                    contactAdapter.setNewData(ArrayList())
                }
            }
            // The remove bar shows only while the list has rows.
            if (contactAdapter.itemCount > 0) {
                lnRemoveContact.visibility = View.VISIBLE
            } else {
                lnRemoveContact.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Each presenter gets its own new CompositeDisposable.
     */
    override fun getPresenter(): SelectContactOfTagPresenter = SelectContactOfTagPresenter(this, CompositeDisposable())

    override fun onDestroyView() {
        // Clearing disposes the search subscription before the views it uses are destroyed.
        compositeDisposable.clear()
        super.onDestroyView()
    }



    /**
     * Hiện số contact đã chọn
     */
    private fun setTvCount() {
        // The label hides at zero and otherwise shows how many items itemSelected holds.
        val totalSelect = contactAdapter.itemSelected.size
        tvCount.visibility = if (totalSelect > 0) View.VISIBLE else View.GONE
        tvCount.text = String.format(getString(R.string.selected_number, totalSelect))
    }


    /**
     * hàm thực hiện sau khi xóa nhân viên
     */
    override fun removeEmployeeDone(isSuccess: Boolean) {
        try {
            // Success or failure, the selection is cleared, the count label is updated, page 1 is
            // reloaded and EventRemoveEmployeeTag is posted on the default EventBus; failure also
            // shows an error message.
            if (!isSuccess) {
                showMessage(getString(R.string.ApplicationError))
            }
            contactAdapter.listSelected.clear()
            setTvCount()
            callServiceGetEmployee(false)
            EventBus.getDefault().post(EventRemoveEmployeeTag())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
