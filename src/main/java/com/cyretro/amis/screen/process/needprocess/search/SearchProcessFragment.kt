/*
 * Runs a process search screen: a search box, a history panel of past keywords, and five result
 * tabs (All, ID, Title, Executor, Process), each backed by its own child fragment. On start it
 * loads the saved history, binds the history list, wires the buttons and builds the tabs. Typing
 * non-empty text hides the history and asks the current tab's fragment for data after a 700 ms
 * delay; clearing the box shows the history again. Each child fragment calls back into addHistory,
 * which moves the current keyword to the front of the in-memory list. That list is saved as JSON
 * in preferences in onDestroy and read back on the next start.
 */
package com.cyretro.amis.screen.process.needprocess.search

import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.CustomParam
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon.convertJsonToList
import com.cyretro.amis.common.MISACommon.convertObjectToJson
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.common.MISACommon.hideKeyBoard
import com.cyretro.amis.common.MISACommon.showToastError
import com.cyretro.amis.data.param.SortParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.OnCallBackSearchProcessEvent
import com.cyretro.amis.events.OnReloadProcess
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.applist.newfeed.search.PagerAdapter
import com.cyretro.amis.screen.process.NPSProcessCommon
import com.cyretro.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.amis.screen.process.needprocess.search.searchby.SearchProcessByFragment
import com.cyretro.amis.screen.process.needprocess.search.searchby.all.SearchProcessByAllFragment
import com.cyretro.amis.screen.propose.search.delegate.HistorySearchDelegate
import kotlinx.android.synthetic.main.fragment_search_process.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * filterStatus is stored from the constructor; the screen's own search uses only the box text and
 * the current tab.
 */
class SearchProcessFragment constructor(val filterStatus: Int) : BaseFragment<SearchProcessPresenter>(), ISearchProcessContact.ISearchProcessView {
    override var isHideKeyBroadWhenTouchOutSiteEditText: Boolean = true
    private var pagerAdapter: PagerAdapter? = null
    /**
     * Shows listHistory rows through HistorySearchDelegate; a tap refills the box and a delete
     * removes one row.
     */
    var adapterHistorySearch: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Newest keyword first. Loaded from preferences in getHistoryInCache and saved in onDestroy.
     */
    var listHistory: ArrayList<String> = arrayListOf()
    var searchProcessByAllFragment: SearchProcessByAllFragment? = null
    var searchProcessByExecutorFragment: SearchProcessByFragment? = null
    var searchProcessByTitleFragment: SearchProcessByFragment? = null
    var searchProcessByProcessFragment: SearchProcessByFragment? = null
    var searchProcessByIDFragment: SearchProcessByFragment? = null
    var pageIndex = 1

    /**
     * Android rebuilds fragments through a no-argument constructor, so this one passes the ALL
     * filter code.
     */
    constructor() : this(ProcessFilterTypeEnum.ALL.code)

    /**
     * Order matters: history is loaded before the recycler view is set up, because
     * initRecyclerViewHistory copies listHistory into the adapter. initSearch runs last because it
     * builds the tabs and the text watcher.
     */
    override fun initView(view: View) {
        try {
            // The check stops a second register call when initView runs again for the same
            // instance; onDestroy unregisters.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            tvClearHistory.text = getString(R.string.process_clear_all)
            getHistoryInCache()
            initRecyclerViewHistory()
            initListener()
            initSearch()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }


    private fun initRecyclerViewSearch() {
    }

    private fun initListener() {
        try {
            // Empties the list in memory only; the empty list overwrites the saved history when
            // onDestroy runs.
            tvClearHistory.onClick {
                listHistory.clear()
                adapterHistorySearch.items = listHistory
                llSearchAndDeleteHistory.gone()
                rvHistory.gone()
                llNoDataHistorySearch.visible()
                adapterHistorySearch.notifyDataSetChanged()
            }
            rlBack.onClick {
                mActivity.onBackPressed()
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    private fun initRecyclerViewHistory() {
        try {
            rvHistory.layoutManager = LinearLayoutManager(context)
            // The first lambda handles a row tap and the second a row delete. Setting the text
            // fires the text watcher, which starts a tab search; addHistory then moves that
            // keyword to the front.
            adapterHistorySearch.register(String::class.java, HistorySearchDelegate(
                    {
                        searchView.etSearch.setText(it) //auto-fill the search box
                        addHistory()
                        llSearchAndDeleteHistory.visible()
                        rvHistory.visible()
                    },
                    {
                        clearItemHistory(it)
                    }))
            // Null or empty entries that came from the cached JSON are dropped here, so they never
            // show as blank rows.
            val list: ArrayList<String> = arrayListOf()
            for (item in listHistory) {
                if (!item.isNullOrEmpty()) {
                    list.add(item)
                }
            }
            adapterHistorySearch.items = list
            rvHistory.adapter = adapterHistorySearch
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    private fun clearItemHistory(item: String) {
        try {
            // first throws NoSuchElementException if the item is not in the list; handleException
            // catches it and the list stays as it was.
            val itemRemove = listHistory.first { it == item }
            listHistory.remove(itemRemove)
            adapterHistorySearch.items = listHistory
            adapterHistorySearch.notifyDataSetChanged()
        } catch (ex: Exception) {
            handleException(ex)
        }

    }


    /**
     * Removes the keyword before inserting it at index 0, so a repeated search moves it up and
     * never duplicates it.
     */
    private fun addHistory() {
        try {
            val keySearch = searchView.etSearch.text.toString().trim()
            if (!TextUtils.isEmpty(keySearch)) {
                listHistory.remove(keySearch)
                listHistory.add(0, searchView.etSearch.text.toString().trim())
                // The check runs after the insert. With MAX_HISTORY 5, a list of 4 grows to 5 and
                // the last entry is dropped, so the list never holds more than 4 after a new
                // keyword is added.
                if (listHistory.size >= MAX_HISTORY) {
                    listHistory.removeAt(listHistory.size - 1)
                }
                adapterHistorySearch.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    private fun getHistoryInCache() {
        try {
            // If the key is missing or empty, listHistory keeps its empty initial value. If the
            // stored text parses to null, it falls back to an empty list.
            if (!AppPreferences.getString("CACHE_LIST_HISTORY_PROCESS").isNullOrEmpty()) {
                listHistory = convertJsonToList(AppPreferences.getString("CACHE_LIST_HISTORY_PROCESS")
                        ?: "", object : TypeToken<ArrayList<String>>() {}.type)
                        ?: arrayListOf()
            }
            showHistoryPanel()
        } catch (ex: Exception) {
            handleException(ex)
        }

    }


    /** Shows the history panel: its rows, or the no-history view when there are none. */
    private fun showHistoryPanel() {
        // lnHistory is visible in both branches. Only the header, the rows and the no-data view
        // switch.
        if (listHistory.isNullOrEmpty()) {
            lnHistory.visible()
            llSearchAndDeleteHistory.gone()
            rvHistory.gone()
            llNoDataHistorySearch.visible()
        } else {
            lnHistory.visible()
            llSearchAndDeleteHistory.visible()
            rvHistory.visible()
            llNoDataHistorySearch.gone()
        }
    }

    /**
     * Builds the five child fragments with the starting keyword. Each gets a callback that records
     * the keyword in history when it runs.
     */
    private fun initTabLayout(keySearch: String) {
        try {
            // Uses the activity's fragment manager, so the tab fragments belong to the activity
            // and not to this fragment.
            val adapter = PagerAdapter(mActivity.supportFragmentManager)
            searchProcessByAllFragment = SearchProcessByAllFragment.newInstance(keySearch) {
                addHistory()
            }
            searchProcessByIDFragment = SearchProcessByFragment.newInstance(ESearchProcess.ID.type, keySearch) {
                addHistory()
            }
            searchProcessByTitleFragment = SearchProcessByFragment.newInstance(ESearchProcess.TITLE.type, keySearch) {
                addHistory()
            }
            searchProcessByExecutorFragment = SearchProcessByFragment.newInstance(ESearchProcess.EXECUTOR.type, keySearch) {
                addHistory()
            }
            searchProcessByProcessFragment = SearchProcessByFragment.newInstance(ESearchProcess.PROCESS.type, keySearch) {
                addHistory()
            }
            // Tabs are added in this order; the ESearchProcess type values are compared against
            // the pager position in both listeners below.
            adapter.addFragment(searchProcessByAllFragment!!, getString(R.string.all))
            adapter.addFragment(searchProcessByIDFragment!!, getString(R.string.id_process))
            adapter.addFragment(searchProcessByTitleFragment!!, getString(R.string.title_process))
            adapter.addFragment(searchProcessByExecutorFragment!!, getString(R.string.executor_process))
            adapter.addFragment(searchProcessByProcessFragment!!, getString(R.string.Process))
            vp.adapter = adapter
            // Keeps all five tabs alive, so switching tabs does not recreate the child fragments.
            vp.offscreenPageLimit = 5
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // Uses vp.currentItem rather than position. Every tab switch hides the history,
                // shows the results and reloads that tab from the first page with the box's
                // current query.
                override fun onPageSelected(position: Int) {
                    try {
                        lnHistory.visibility = View.GONE
                        llResult.visibility = View.VISIBLE
                        val currentTabPosition = vp.currentItem
                        if (currentTabPosition == ESearchProcess.ALL.type) {
                            // Only the All fragment takes a third argument, passed as 0 here and
                            // in the text watcher.
                            searchProcessByAllFragment?.getData(true, searchView.query, 0)
                        } else if (currentTabPosition == ESearchProcess.ID.type) {
                            searchProcessByIDFragment?.getData(true, searchView.query)
                        } else if (currentTabPosition == ESearchProcess.TITLE.type) {
                            searchProcessByTitleFragment?.getData(true, searchView.query)
                        } else if (currentTabPosition == ESearchProcess.EXECUTOR.type) {
                            searchProcessByExecutorFragment?.getData(true, searchView.query)
                        } else if (currentTabPosition == ESearchProcess.PROCESS.type) {
                            searchProcessByProcessFragment?.getData(true, searchView.query)
                        }
                    } catch (ex: Exception) {
                        handleException(ex)
                    }
                }
            })
            tabLayout.setupWithViewPager(vp)
            val tabCount = tabLayout.tabCount
            // getChildAt(0) is the tab strip, read again on each pass; index picks each tab view
            // in turn to give it a 10 px right margin.
            for (index in 0 until tabCount) {
                val vgTab = tabLayout.getChildAt(0) as ViewGroup
                val tabChild = vgTab.getChildAt(index)
                val layoutParams = tabChild.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(0, 0, 10, 0)
                tabChild.requestLayout()
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    private fun initSearch() {
        try {
            searchView.etSearch.requestFocus()
            searchView.etSearch.hint = getString(R.string.enter_id_process)
            searchView.ivSearchIcon.gone()
            searchView.etSearch.setTextColor(Color.BLACK)
            searchView.etSearch.setHintTextColor(ContextCompat.getColor(this.requireContext(), R.color.textGray))
            searchView.etSearch.setPadding(resources.getDimensionPixelOffset(R.dimen.padding_layout), 0, resources.getDimensionPixelOffset(R.dimen.padding_layout), 0)
            searchView.ivClear.setImageResource(R.drawable.ic_cancel)
            // The keyword list is shown as it is now in memory, not reloaded from preferences.
            searchView.setClearConsumer {
                // Clearing the box resets the history panel visibility from the in-memory history.
                showHistoryPanel()
            }
            searchView.findViewById<LinearLayout>(R.id.lnContainSearchView).setBackgroundResource(R.drawable.bg_search_view2)
            searchView.etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Hides the keyboard 700 ms after the search action. The listener returns
                    // false, so the editor's default action handling still runs.
                    if (actionId == IME_ACTION_SEARCH) {
                        Handler().postDelayed({
                            context?.let { hideKeyBoard(it) }
                        }, 700)
                    }

                    return false
                }
            })
            // Normally empty on first setup, so the child fragments start with an empty keyword
            // until the user types.
            val keyString = searchView.query.toString().trim()
            initTabLayout(keyString)
            searchView.etSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    try {

                        // Only non-empty trimmed text starts a search. Empty or all-space text
                        // returns to the history panel and sends no request.
                        if (!TextUtils.isEmpty(s.toString().trim())) {
                            lnHistory.gone()
                            llResult.visible()
                            // Each edit posts its own delayed task and none is cancelled. Typing
                            // "abc" quickly queues three fetches, and each one reads the box when
                            // it runs.
                            val handler = Handler()
                            handler.postDelayed({
                                // If the pager is gone by the time the delay ends, the task
                                // returns without fetching.
                                val currentTabPosition = vp?.currentItem ?: return@postDelayed
                                if (currentTabPosition == ESearchProcess.ALL.type) {
                                    // The All tab reads searchView.query, while the others call
                                    // s.toString() when the task runs. Both read the box's text at
                                    // that moment, not the text when the task was posted.
                                    searchProcessByAllFragment?.getData(true, searchView.query, 0)
                                } else if (currentTabPosition == ESearchProcess.ID.type) {
                                    searchProcessByIDFragment?.getData(true, s.toString())
                                } else if (currentTabPosition == ESearchProcess.TITLE.type) {
                                    searchProcessByTitleFragment?.getData(true, s.toString())
                                } else if (currentTabPosition == ESearchProcess.EXECUTOR.type) {
                                    searchProcessByExecutorFragment?.getData(true, s.toString())
                                } else if (currentTabPosition == ESearchProcess.PROCESS.type) {
                                    searchProcessByProcessFragment?.getData(true, s.toString())
                                }
                            }, 700)
                            // Points the history adapter at the full in-memory list again, which
                            // replaces the filtered copy set in initRecyclerViewHistory.
                            adapterHistorySearch.items = listHistory
                            adapterHistorySearch.notifyDataSetChanged()
                        } else {
                            llResult.gone()
                            lnHistory.visible()
                        }
                    } catch (ex: Exception) {
                        handleException(ex)
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Left empty: no refresh indicator is shown for this screen.
     */
    override fun showRefresh(isShow: Boolean) {
    }

    /**
     * Called through the presenter contract when a request fails; it shows a generic error toast.
     */
    override fun onFail() {
        try {
            showToastError(requireContext(), getString(R.string.ApplicationError), 0)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_process
    }

    override fun getPresenter(): SearchProcessPresenter {
        // Shares this fragment's compositeDisposable, so the presenter's subscriptions follow the
        // fragment's lifecycle.
        return SearchProcessPresenter(this, compositeDisposable)
    }

    /**
     * tìm kiếm quy trình
     */
    private fun searchProcess(typeSearch: Int = 0, columns: String? = null, sort: String = "", tabseach: String = "") {
        try {
            // columns becomes a one-item list only when given; null is passed through as null.
            val customParam = CustomParam(searchValue = searchView.query, columns = if (columns != null) arrayListOf(columns) else null)
            val customSearch = CustomParam(tabSearch = tabseach)
            val baseParams = BaseParams(pageSize = 5, typeRequest = 1, sort = sort, customParam = customParam, quickSearch = customSearch)
            // Replaces the sort argument with a JSON array that sorts by ProcessExecutionCode,
            // using the true flag given to SortParam.
            val sortParam = arrayListOf(SortParam("ProcessExecutionCode", true))
            baseParams.sort = Gson().toJson(sortParam)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Saving here writes the history from this session, including clears and single deletes, under
     * the key read in getHistoryInCache.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppPreferences.setString("CACHE_LIST_HISTORY_PROCESS", convertObjectToJson(listHistory))
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onEvent(event: OnReloadProcess) {
        NPSProcessCommon.checkShowNPS(isMain = false, isShowBottomSheet = true, fragmentManager = parentFragmentManager)
        EventBus.getDefault().post(OnCallBackSearchProcessEvent())
    }

    companion object {
        /**
         * Once an insert brings the history list to this size, addHistory drops the oldest entry.
         */
        const val MAX_HISTORY = 5

        fun newInstance(): SearchProcessFragment {
            return SearchProcessFragment(ProcessFilterTypeEnum.ALL.code)
        }
    }
}
