/*
 * Shows paged search results for one search type and sends clicks to the matching detail screen.
 * getData asks the presenter for pageIndex. searchProcessBySuccess either replaces the shared list
 * (page 1) or appends to it, and it advances pageIndex only when rows arrive. A scroll listener
 * requests the next page when the list hits bottom and canLoadMore allows it. Pull-to-refresh and
 * new keywords go through getData(true, …), which restarts at page 1 and shows the shimmer.
 */
package com.cyretro.amis.screen.process.needprocess.search.searchby

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.amis.screen.process.detailprocess.ProcessDetailFragment
import com.cyretro.amis.screen.process.needprocess.search.ESearchProcess
import com.cyretro.amis.screen.process.needprocess.search.binder.ItemExecutorSearchProcessViewBinder
import com.cyretro.amis.screen.process.needprocess.search.searchby.executor.DetailSearchProcessExecutorFragment
import com.cyretro.amis.screen.process.search.ResultSearchProcessDelegate

import com.drakeet.multitype.MultiTypeAdapter

import kotlinx.android.synthetic.main.frament_search_process_by.*

class SearchProcessByFragment : BaseFragment<SearchProcessByPresenter>(), ISearchProcessByContact.ISearchProcessByView {

    companion object {
        /**
         * type, keySearch and consumer go into fields rather than the argument bundle, so
         * initRvData must see them before the view is created.
         */
        fun newInstance(type: Int, keySearch: String, consumer: (() -> Unit)? = null): SearchProcessByFragment {
            val args = Bundle()
            val fragment = SearchProcessByFragment()
            fragment.arguments = args
            fragment.type = type
            fragment.keySearch = keySearch
            fragment.consumer = consumer
            return fragment
        }
    }

    var consumer: (() -> Unit)? = null
    // Set only by a page reply, and cleared before each scroll-triggered request, so one request
    // is made per bottom hit.
    private var canLoadMore = false
    private var type = ESearchProcess.ALL.type
    var keySearch = ""
    private var adapterSeach = MultiTypeAdapter()
    private var listSearchProcess = arrayListOf<ProcessEntity>()
    // The 1-based number of the next page to request.
    private var pageIndex: Int = 1
    // A page of this size or larger suggests more rows may follow.
    val PAGE_SIZE = 25

    override fun getLayoutId(): Int {
        return R.layout.frament_search_process_by
    }

    override fun getPresenter(): SearchProcessByPresenter {
        return SearchProcessByPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        try {
            initEvent()
            initRvData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun initEvent() {
        try {
            swSwipeRefreshLayout.setOnRefreshListener {
                // The spinner is dismissed at once; getData(true) shows the shimmer instead.
                swSwipeRefreshLayout.isRefreshing = false
                pageIndex = 1
                getData(true, keySearch)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    // For example, page 1 returns 25 rows, so the list is replaced, canLoadMore becomes true and
    // pageIndex becomes 2. Page 2 then returns 10 rows, which are appended; canLoadMore becomes
    // false and pageIndex becomes 3.
    override fun searchProcessBySuccess(processList: ArrayList<ProcessEntity>?) {
        try {
            sflShimmer.gone()
            swSwipeRefreshLayout.isRefreshing = false
            // An empty later page keeps the rows already shown and only stops further loading.
            if (processList.isNullOrEmpty()){
                canLoadMore = false
                if (pageIndex == 1) {
                    llNoData.visibility = View.VISIBLE
                    listSearchProcess.clear() // hideShimer reads it: the earlier search's rows go
                    adapterSeach.notifyDataSetChanged()
                }
            }else{
                llNoData.visibility = View.GONE
                canLoadMore = processList.size >= PAGE_SIZE
                if (pageIndex == 1) {
                    listSearchProcess.clear()
                    listSearchProcess.addAll(processList)
                    // This is the same list object as the adapter's, so clearing or adding to it
                    // changes the adapter's data directly.
                    adapterSeach.items = listSearchProcess
                    adapterSeach.notifyDataSetChanged()
                }else {
                    listSearchProcess.addAll(processList)
                    adapterSeach.items = listSearchProcess
                    adapterSeach.notifyDataSetChanged()
                }
                pageIndex++
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



    private fun initRvData() {
        try {
            // Exactly one binder is registered for ProcessEntity, chosen by type. The callback is
            // invoked before the detail screen is added.
            if (type == ESearchProcess.EXECUTOR.type) {
                adapterSeach.register(
                        ProcessEntity::class.java, ItemExecutorSearchProcessViewBinder(keySearch) {
                    consumer?.invoke() //close khi selected
                    // An executor result opens the executor detail for that user's ID and full
                    // name.
                    navigator.addFragment(R.id.flRoot, DetailSearchProcessExecutorFragment.newInstance(ESearchProcess.EXECUTOR.type,ProcessFilterTypeEnum.PUBLIC.code,"",it.userID,it.fullName))
                }
                )
            } else if (type == ESearchProcess.PROCESS.type) {
                adapterSeach.register(
                        ProcessEntity::class.java,
                        ItemProcessSearchProcessViewBinder(keySearch) {
                            consumer?.invoke() //close khi selected
                            // A process result opens the same detail fragment, filtered by the
                            // process name.
                            navigator.addFragment(R.id.flRoot, DetailSearchProcessExecutorFragment.newInstance(ESearchProcess.PROCESS.type,ProcessFilterTypeEnum.ALL.code,it.processName,"",it.processName))
                        }
                )

            }   else {
                adapterSeach.register( ProcessEntity::class.java, ResultSearchProcessDelegate(keySearch,type, object :
                        ResultSearchProcessDelegate.OnClickItem {
                    override fun onClickItem(entity: ProcessEntity) {
                        consumer?.invoke()
                        // The keyboard is hidden 700 ms after the click, once the detail fragment
                        // has been added.
                        Handler().postDelayed({
                            MISACommon.hideSoftKeyboard(mActivity)
                        }, 700)
                        navigator.addFragment(R.id.flRoot, ProcessDetailFragment.newInstance(entity.processExecutionID) {})
                    }
                }))
            }
            // This is the same list object that searchProcessBySuccess clears and fills.
            adapterSeach.items = listSearchProcess
            rvData.adapter = adapterSeach
            rvData.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollVertically(1) is false once the list can scroll no further down.
                    if (!recyclerView.canScrollVertically(1) && canLoadMore) {
                        canLoadMore = false
                        getData(false, keySearch)
                    }
                }
            })

        } catch (e: Exception) {
            MISACommon.handleException(e)

        }
    }


    // With isShowShimmer false, the current pageIndex is requested, which is the next page after a
    // successful reply.
    fun getData(isShowShimmer: Boolean = false, keyWord: String) {
        try {
            if (isShowShimmer) {
                // A new search (typed, its tab shown, pulled) asks for its first page; a reply still
                // on its way for the earlier search is dropped, so it neither appends nor advances the page.
                pageIndex = 1
                compositeDisposable.clear()
                showShimer()
            }
            // The new keyword is used for requests only. The binders registered in initRvData keep
            // the keyword they were built with.
            keySearch = keyWord
            mPresenter.searchProcessBy(type,keySearch,pageIndex)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    // The list and the no-data view are hidden while loading, so only the shimmer shows.
    override fun showShimer() {
        llNoData.gone()
        rvData.gone()
        sflShimmer.startShimmer()
        sflShimmer.visible()
    }

    // Shows either the list or the no-data view, based on whether listSearchProcess holds any
    // rows.
    override fun hideShimer() {
        sflShimmer.visibility = View.GONE
        if (listSearchProcess.isEmpty()) {
            rvData.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
        } else {
            rvData.visibility = View.VISIBLE
            llNoData.visibility = View.GONE

        }
    }


}
