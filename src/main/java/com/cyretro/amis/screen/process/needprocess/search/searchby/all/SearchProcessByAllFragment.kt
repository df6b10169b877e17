/*
 * Shows one combined search screen with up to four result sections in a single RecyclerView:
 * matches by ID, by title, by executor and by process name. getData sends the same keyword and
 * page to four presenter searches. Each non-empty result arrives in its ...Success override, which
 * sets that section's flag, rebuilds the adapter through registerBinder and hands the rows to the
 * section's binder. The adapter list holds only one empty placeholder entity per section, in the
 * fixed order ID, title, executor, process, and each binder draws its section from the rows it was
 * given. The binder callbacks toggle a section's expanded state or open a detail fragment in
 * flRoot, calling consumer first. initView must run before getData or any success callback, since
 * both rely on the binders and views it sets up.
 */
package com.cyretro.amis.screen.process.needprocess.search.searchby.all

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.CustomParam
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ProcessEntity
import com.cyretro.amis.data.entities.process.SearchProcessEntityByExecutor
import com.cyretro.amis.data.entities.process.SearchProcessEntityByProcess
import com.cyretro.amis.data.entities.process.SearchProcessEntityByTitle
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.process.data.enums.ProcessFilterTypeEnum
import com.cyretro.amis.screen.process.detailprocess.ProcessDetailFragment
import com.cyretro.amis.screen.process.needprocess.search.ESearchProcess
import com.cyretro.amis.screen.process.needprocess.search.binder.ItemIDSearchProcessViewBinder
import com.cyretro.amis.screen.process.needprocess.search.binder.ItemTitleSearchBinder
import com.cyretro.amis.screen.process.needprocess.search.searchby.executor.DetailSearchProcessExecutorFragment
import kotlinx.android.synthetic.main.frament_search_process_by.*

/**
 * Search process by all type
 */
class SearchProcessByAllFragment : BaseFragment<SearchProcessByAllPresenter>(),
    ISearchProcessByAllContact.ISearchProcessByAllView {
    // Khu vực khai báo biến
    // Current Index of Page
    private var pageIndex = 0

    // key Search
    private var keySearch: String = ""

    // Replaced by a new adapter on every registerBinder call, so the callbacks and delayed tasks
    // below read this field when they run rather than holding on to one adapter.
    private var adapterSeach = MultiTypeAdapter()
    // Adapter items: at most one empty placeholder per section, added only for sections whose flag
    // is set. A placeholder only marks its type so the adapter picks the right binder, and its
    // isExpand holds that section's expanded state.
    private var listAllSearchProcess = arrayListOf<Any>()

    // Created once in initView and reused across every registerBinder rebuild, so rows passed
    // through setListProcess stay with the binder while the adapter around it is replaced. Each is
    // built with the keySearch held at initView time.
    lateinit var mItemIDSearchProcessViewBinder: ItemIDSearchProcessViewBinder
    lateinit var mItemTitleSearchProcessViewBinder: ItemTitleSearchBinder
    lateinit var mItemExecutorSearchBinder: ItemExecutorSearchBinder
    lateinit var mItemProcessSearchBinder: ItemProcessSearchBinder

    // Whether the current search has non-empty results for each section. Each is set by the
    // matching ...Success method, all are cleared by getData for page 0, and registerBinder reads
    // them to decide which placeholders to add.
    var dataByID = false
    var dataByTitle = false
    var dataByExecutor = false
    var dataByProcess = false
    // Called before any navigation to a detail screen; supplied through newInstance.
    var consumer: (() -> Unit)? = null

    // Khu vực khởi tạo View
    /**Init View
     */
    override fun initView(view: View) {
        // Event and binder setup come before registerBinder because it registers the four binder
        // fields, which are lateinit and would throw if still unset.
        try {
            initEvent()
            initSearchByIDBinder()
            initSearchByTitleBinder()
            initSearchExecutorBinder()
            initSearchProcessBinder()
            registerBinder()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**Init Event
     */
    private fun initEvent() {
        try {
            // Pull-to-refresh stops the spinner at once, then reloads page 0 for the current
            // keySearch. Page 0 makes getData clear all sections before the four searches run
            // again.
            swSwipeRefreshLayout.setOnRefreshListener {
                swSwipeRefreshLayout.isRefreshing = false
                pageIndex = 0
                getData(keyWord = keySearch, mPageIndex = 0)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Init search binder element - search by ID
     */
    private fun initSearchByIDBinder() {
        try {
            mItemIDSearchProcessViewBinder =
                ItemIDSearchProcessViewBinder(
                    keySearch,
                    object :
                        ItemIDSearchProcessViewBinder.ItemIDSearchProcessCallBack {
                        // Runs one second later: finds the ID section's placeholder, the only
                        // ProcessEntity in the list, stores the new expand state on it and
                        // refreshes that row. The any check keeps first from throwing when the
                        // section is absent, for example after a new search cleared it.
                        override fun viewMore(isExpand: Boolean) {
                            Handler().postDelayed({
                                if (adapterSeach.itemCount > 0 && listAllSearchProcess.any { x -> x is ProcessEntity }) {
                                    val item =
                                        listAllSearchProcess.first { x -> x is ProcessEntity }
                                    val itemIndex = listAllSearchProcess.indexOf(item)
                                    (item as? ProcessEntity)?.isExpand = isExpand
                                    adapterSeach.notifyItemChanged(itemIndex)
                                }
                            }, 1000)
                        }

                        // Calls consumer, then opens the process detail for the chosen row's
                        // processExecutionID in flRoot; the keyboard is hidden 700 ms later. The
                        // detail's callback does nothing.
                        override fun viewUserInfo(item: ProcessEntity) {
                            consumer?.invoke()
                            Handler().postDelayed({
                                MISACommon.hideSoftKeyboard(mActivity)
                            }, 700)
                            navigator.addFragment(
                                R.id.flRoot,
                                ProcessDetailFragment.newInstance(item.processExecutionID) {}
                            )
                        }

                        override fun refresh() {
                        }
                    })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Init search binder element - search by Title
     */
    private fun initSearchByTitleBinder() {
        try {
            mItemTitleSearchProcessViewBinder =
                ItemTitleSearchBinder(
                    keySearch,
                    object :
                        ItemTitleSearchBinder.ItemTitleSearchCallBack {
                        // Same delayed expand handling as the ID section, keyed on the
                        // SearchProcessEntityByTitle placeholder.
                        override fun viewMore(isExpand: Boolean) {
                            Handler().postDelayed({
                                if (adapterSeach.itemCount > 0 && listAllSearchProcess.any { x -> x is SearchProcessEntityByTitle }) {
                                    val item =
                                        listAllSearchProcess.first { x -> x is SearchProcessEntityByTitle }
                                    val itemIndex = listAllSearchProcess.indexOf(item)
                                    (item as? SearchProcessEntityByTitle)?.isExpand = isExpand
                                    adapterSeach.notifyItemChanged(itemIndex)
                                }
                            }, 1000)
                        }

                        // Opens the same process detail screen as an ID match, using the title
                        // match's processExecutionID.
                        override fun viewUserInfo(item: SearchProcessEntityByTitle) {
                            consumer?.invoke()
                            Handler().postDelayed({
                                MISACommon.hideSoftKeyboard(mActivity)
                            }, 700)
                            navigator.addFragment(
                                R.id.flRoot,
                                ProcessDetailFragment.newInstance(item.processExecutionID) {}
                            )
                        }

                        override fun refresh() {
                        }
                    })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Init search binder element - search by Executor
     */
    private fun initSearchExecutorBinder() {
        try {
            mItemExecutorSearchBinder = ItemExecutorSearchBinder(
                keySearch,
                object :
                    ItemExecutorSearchBinder.ItemExecutorSearchCallBack {
                    // Same delayed expand handling, keyed on the SearchProcessEntityByExecutor
                    // placeholder.
                    override fun viewMore(isExpand: Boolean) {
                        Handler().postDelayed({
                            if (adapterSeach.itemCount > 0 && listAllSearchProcess.any { x -> x is SearchProcessEntityByExecutor }) {
                                val item =
                                    listAllSearchProcess.first { x -> x is SearchProcessEntityByExecutor }
                                val itemIndex = listAllSearchProcess.indexOf(item)
                                (item as? SearchProcessEntityByExecutor)?.isExpand = isExpand
                                adapterSeach.notifyItemChanged(itemIndex)
                            }
                        }, 1000)
                    }

                    // Opens the executor search detail rather than a process detail. It passes the
                    // EXECUTOR type, the PUBLIC filter code, an empty third argument, and the
                    // row's userID and fullName. Unlike the ID and title sections, no keyboard
                    // hiding is scheduled.
                    override fun viewUserInfo(item: SearchProcessEntityByExecutor) {
                        consumer?.invoke()
                        navigator.addFragment(
                            R.id.flRoot,
                            DetailSearchProcessExecutorFragment.newInstance(
                                ESearchProcess.EXECUTOR.type,
                                ProcessFilterTypeEnum.PUBLIC.code,
                                "",
                                item.userID,
                                item.fullName
                            )
                        )
                    }

                    override fun refresh() {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Init search binder element - search by Process Name
     */
    private fun initSearchProcessBinder() {
        try {
            mItemProcessSearchBinder =
                ItemProcessSearchBinder(
                    keySearch,
                    object :
                        ItemProcessSearchBinder.ItemProcessSearchCallBack {
                        // Same delayed expand handling, keyed on the SearchProcessEntityByProcess
                        // placeholder.
                        override fun viewMore(isExpand: Boolean) {
                            Handler().postDelayed({
                                if (adapterSeach.itemCount > 0 && listAllSearchProcess.any { x -> x is SearchProcessEntityByProcess }) {
                                    val item =
                                        listAllSearchProcess.first { x -> x is SearchProcessEntityByProcess }
                                    val itemIndex = listAllSearchProcess.indexOf(item)
                                    (item as? SearchProcessEntityByProcess)?.isExpand = isExpand
                                    adapterSeach.notifyItemChanged(itemIndex)
                                }
                            }, 1000)
                        }

                        // Opens the same detail fragment with the PROCESS type and the ALL filter
                        // code. It passes processName as both the third and fifth argument and
                        // leaves the fourth empty.
                        override fun viewUserInfo(item: SearchProcessEntityByProcess) {
                            consumer?.invoke()
                            navigator.addFragment(
                                R.id.flRoot,
                                DetailSearchProcessExecutorFragment.newInstance(
                                    ESearchProcess.PROCESS.type,
                                    ProcessFilterTypeEnum.ALL.code,
                                    item.processName,
                                    "",
                                    item.processName
                                )
                            )
                        }

                        override fun refresh() {
                        }
                    })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Register all binder for adapter
     */
    private fun registerBinder() {
        try {
            // Rebuilds from scratch each time: the list is emptied and a new adapter is attached,
            // so every registration and placeholder below is redone. Earlier placeholders, with
            // any isExpand set on them through viewMore, are dropped.
            listAllSearchProcess.clear()
            adapterSeach = MultiTypeAdapter()
            rvData.adapter = adapterSeach
            val linearLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = linearLayoutManager
            // Keeps up to 20 off-screen rows cached, more than the four section rows the list can
            // hold. setHasFixedSize tells the view that item changes do not change its own size.
            rvData.setItemViewCacheSize(20)
            rvData.setHasFixedSize(true)
            // Each entity class maps to exactly one binder, which is why each section needs its
            // own placeholder type.
            adapterSeach.register(ProcessEntity::class.java, mItemIDSearchProcessViewBinder)
            adapterSeach.register(
                SearchProcessEntityByTitle::class.java,
                mItemTitleSearchProcessViewBinder
            )
            adapterSeach.register(
                SearchProcessEntityByExecutor::class.java,
                mItemExecutorSearchBinder
            )
            adapterSeach.register(
                SearchProcessEntityByProcess::class.java,
                mItemProcessSearchBinder
            )

            // Placeholders go in a fixed order, ID, title, executor, process, whatever order the
            // results arrive in. Example: if the title result comes first the list is [title].
            // When the ID result follows, it becomes [ID, title] and the title row moves from
            // index 0 to 1, which is why the delayed notifies look the index up again.
            if (dataByID) {
                listAllSearchProcess.add(ProcessEntity())
            }
            if (dataByTitle) {
                listAllSearchProcess.add(SearchProcessEntityByTitle())
            }
            if (dataByExecutor) {
                listAllSearchProcess.add(SearchProcessEntityByExecutor())
            }
            if (dataByProcess) {
                listAllSearchProcess.add(SearchProcessEntityByProcess())
            }
            adapterSeach.items = listAllSearchProcess
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**Show shimmer effect
     */
    override fun showShimer() {
        // Hides both the list and the empty state while loading.
        llNoData.gone()
        rvData.gone()
        sflShimmer.startShimmer()
        sflShimmer.visible()
    }

    /**Hide shimmer effect
     */
    override fun hideShimer() {
        sflShimmer.visibility = View.GONE
        // The list is empty when no section has a placeholder, that is, every search for the
        // current keyword came back empty or none has been delivered yet, so the empty state
        // shows.
        if (listAllSearchProcess.isNullOrEmpty()) {
            rvData.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
        } else {
            rvData.visibility = View.VISIBLE
            llNoData.visibility = View.GONE
        }
    }
    // Khu vực chứa services - interface - callback

    /**
     * Get Data async by call api
     */
    fun getData(
        isShowShimmer: Boolean = false,
        keyWord: String,
        mPageIndex: Int? = null
    ) {
        try {
            if (isShowShimmer) {
                showShimer()
            }
            // Stored so pull-to-refresh reuses the same keyword.
            this.keySearch = keyWord
            // A null mPageIndex keeps the current page; a pull-to-refresh passes page 0.
            mPageIndex?.let {
                pageIndex = it
            }
            // A new search (its first page) drops the sections of the search before: one that
            // matches nothing shows the empty state.
            if (mPageIndex == 0) {
                dataByID = false; dataByTitle = false; dataByExecutor = false; dataByProcess = false
                registerBinder()
            }

            // The same keyword and page go to all four searches. pageIndex here is zero-based
            // while BaseParams.pageIndex is one more: pageIndex 0 requests page 1 and pageIndex 2
            // requests page 3. Each result comes back through the matching ...Success override, in
            // whatever order it is delivered.
            mPresenter.searchProcessByID(
                keySearch = keySearch,
                pageIndex = pageIndex,
                param = BaseParams(
                    pageIndex = pageIndex + 1,
                    customParam = CustomParam(searchValue = keySearch)
                )
            )

            mPresenter.searchProcessByTitle(
                keySearch = keySearch,
                pageIndex = pageIndex,
                param = BaseParams(
                    pageIndex = pageIndex + 1,
                    customParam = CustomParam(searchValue = keySearch)
                )
            )

            mPresenter.searchProcessByExecutor(
                keySearch = keySearch,
                pageIndex = pageIndex,
                param = BaseParams(
                    pageIndex = pageIndex + 1,
                    customParam = CustomParam(searchValue = keySearch)
                )
            )

            mPresenter.searchProcessByProcess(
                keySearch = keySearch,
                pageIndex = pageIndex,
                param = BaseParams(
                    pageIndex = pageIndex + 1,
                    customParam = CustomParam(searchValue = keySearch)
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun searchProcessByIDSuccess(processList: ArrayList<ProcessEntity>?) {
        try {
            // A null or empty result leaves this section's flag and the adapter as they are, so
            // after a new search the section stays absent.
            if (!processList.isNullOrEmpty()) {
                // The flag is set before registerBinder so the rebuilt list already holds this
                // section's placeholder. A new search clears the flags (getData).
                dataByID = true
                registerBinder()
                mItemIDSearchProcessViewBinder.setListProcess(processList)
                // The index is looked up when the delayed task runs, not now, so it is right even
                // if another section's result rebuilt the list in the meantime. Refreshing that
                // row makes the binder redraw with the new rows.
                Handler().postDelayed({
                    val index = listAllSearchProcess.indexOfFirst { x -> x is ProcessEntity }
                    adapterSeach.notifyItemChanged(index)
                }, 1000)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun searchProcessByTitleSuccess(processList: ArrayList<ProcessEntity>?) {
        try {
            if (!processList.isNullOrEmpty()) {
                // Same flow as searchProcessByIDSuccess, except the rows must become
                // SearchProcessEntityByTitle first.
                dataByTitle = true
                registerBinder()
                // Converts by serializing the ProcessEntity list to JSON and parsing it back as an
                // array of the title type. Fields carry over by matching JSON names, and any field
                // the title type lacks is dropped.
                val listProcess = Gson().fromJson<Array<SearchProcessEntityByTitle>>(
                    Gson().toJson(processList),
                    Array<SearchProcessEntityByTitle>::class.java
                ).toList()
                mItemTitleSearchProcessViewBinder.setListProcess(
                    ArrayList(listProcess)
                )
                Handler().postDelayed({
                    val index =
                        listAllSearchProcess.indexOfFirst { x -> x is SearchProcessEntityByTitle }
                    adapterSeach.notifyItemChanged(index)
                }, 1000)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun searchProcessByExecutorSuccess(processList: ArrayList<ProcessEntity>?) {
        try {
            if (!processList.isNullOrEmpty()) {
                dataByExecutor = true
                registerBinder()
                // Same as the title flow, converting the rows to SearchProcessEntityByExecutor
                // through a JSON round trip.
                val listProcess = Gson().fromJson<Array<SearchProcessEntityByExecutor>>(
                    Gson().toJson(processList),
                    Array<SearchProcessEntityByExecutor>::class.java
                ).toList()
                mItemExecutorSearchBinder.setListProcess(
                    ArrayList(listProcess)
                )
                Handler().postDelayed({
                    val index =
                        listAllSearchProcess.indexOfFirst { x -> x is SearchProcessEntityByExecutor }
                    adapterSeach.notifyItemChanged(index)
                }, 1000)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun searchProcessByProcessSuccess(processList: ArrayList<ProcessEntity>?) {
        try {
            if (!processList.isNullOrEmpty()) {
                dataByProcess = true
                registerBinder()
                // Same as the title flow, converting the rows to SearchProcessEntityByProcess
                // through a JSON round trip.
                val listProcess = Gson().fromJson<Array<SearchProcessEntityByProcess>>(
                    Gson().toJson(processList),
                    Array<SearchProcessEntityByProcess>::class.java
                ).toList()
                mItemProcessSearchBinder.setListProcess(
                    ArrayList(listProcess)
                )
                Handler().postDelayed({
                    val index =
                        listAllSearchProcess.indexOfFirst { x -> x is SearchProcessEntityByProcess }
                    adapterSeach.notifyItemChanged(index)
                }, 1000)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    // Khu vực Override

    override fun getPresenter(): SearchProcessByAllPresenter {
        // The presenter is given this fragment as its view along with compositeDisposable.
        return SearchProcessByAllPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.frament_search_process_by
    }

    companion object {
        /**NewInstance
         * */
        fun newInstance(
            keySearch: String,
            consumer: (() -> Unit)? = null
        ): SearchProcessByAllFragment {
            // The bundle stays empty: keySearch and consumer are set straight on the fragment's
            // fields, not stored as arguments.
            val bundle = Bundle()
            val fragment = SearchProcessByAllFragment()
            fragment.arguments = bundle
            fragment.keySearch = keySearch
            fragment.consumer = consumer
            return fragment
        }
    }
}
