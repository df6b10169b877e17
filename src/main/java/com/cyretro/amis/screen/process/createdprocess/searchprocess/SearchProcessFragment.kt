/*
 * Searches for processes by name under processGroupId and shows either a recent-search history
 * list or grouped results. Typed text schedules delayed requests through the presenter.
 * getProcessDataSuccess stores the returned groups in listSearch, and updateRvSearch flattens them
 * into items, which backs adapterSearch. History is loaded from AppPreferences in initView,
 * changed by addHistory and clearItemHistory, and written back as JSON in onDestroy. Favourite
 * clicks change isFavourite on the local objects first and then send the new value through the
 * presenter.
 */
package com.cyretro.amis.screen.process.createdprocess.searchprocess

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.CreatedProcessResponse
import com.cyretro.amis.data.entities.process.Process
import com.cyretro.amis.data.entities.process.ProcessEntityBind
import com.cyretro.amis.data.entities.process.ProcessGroup
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.process.addprocess.AddProcessFragment
import com.cyretro.amis.screen.process.addprocess.ETypeAdd
import com.cyretro.amis.screen.process.createdprocess.binder.ETypeClick
import com.cyretro.amis.screen.process.createdprocess.binder.ItemProcessBinder
import com.cyretro.amis.screen.process.createdprocess.binder.ItemTittleBinder
import com.cyretro.amis.screen.propose.search.delegate.HistorySearchDelegate
import com.google.common.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_search_created_process.*

class SearchProcessFragment : BaseFragment<SearchProcessPresenter>(), ISearchProcessContact.ISearchProcessView {
    // Created in initRecyclerViewSearch, so it is null until initView has run.
    var adapterSearch: MultiTypeAdapter? = null
    var adapterHistorySearch = MultiTypeAdapter()
    // Run after the fragment is popped by the back button.
    var consumer: (() -> Unit)? = null
    override var isHideKeyBroadWhenTouchOutSiteEditText = true
    // Flat rows for adapterSearch: String group names mixed with ProcessEntityBind rows.
    // updateRvSearch refills it in place, so the adapter keeps the same list reference.
    var items = arrayListOf<Any>()
    var processGroupId: String? = null
    // Newest entry first. getHistoryInCache may swap in a new list object, so the history adapter
    // must be bound after that call.
    var listHistory: ArrayList<String> = arrayListOf()
    // Groups from the last response, kept so favourite changes can be applied to every matching
    // process.
    var listSearch: MutableList<ProcessGroup> = arrayListOf()
    override fun getPresenter(): SearchProcessPresenter {
        return SearchProcessPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_created_process
    }

    companion object {
        /**
         * The group id and callback are set directly as fields of the new instance, not passed
         * through a Bundle.
         */
        fun newInstance(processGroupId: String?, consumer: () -> Unit): SearchProcessFragment {
            val fragment = SearchProcessFragment()
            fragment.processGroupId = processGroupId
            fragment.consumer = consumer
            return fragment
        }

        /**
         * addHistory trims when the size reaches this value, so after an add the history holds at
         * most 4 entries.
         */
        const val MAX_HISTORY = 5
    }

    // getHistoryInCache must come before initRecyclerViewHistory because it may replace
    // listHistory with the cached list.
    override fun initView(view: View) {
        try {

            rvData.visibility = View.GONE
            rvHistory.visibility = View.VISIBLE
            getHistoryInCache()
            initRecyclerViewHistory()
            initRecyclerViewSearch()
            initSearch()
            initListener()
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            // Opens the keyboard on the search field half a second after setup.
            Handler().postDelayed({
                MISACommon.showKeyboardWithEditText(searchView.etSearch)
            }, 500L)

            tvClearHistory.text = getString(R.string.clear_history_search)
            // Setting even an empty listener makes lnRoot clickable, so taps on it are consumed
            // there.
            lnRoot.setOnClickListener {

            }
            // Empties the history. The empty list is what onDestroy later saves to the cache.
            tvClearHistory.onClick {
                listHistory.clear()

                adapterHistorySearch.items = listHistory
                tvClearHistory.visibility = if (listHistory.isEmpty()) View.GONE else View.VISIBLE
                adapterHistorySearch.notifyDataSetChanged()
            }
            // Pops the fragment after 500 ms, then runs the caller's callback.
            rlBack.onClick {
                Handler().postDelayed({
                    navigator.popFragment()
                    consumer?.invoke()
                }, 500L)
            }

            // Pull-to-refresh repeats the search for the current trimmed text. With no text it
            // only stops the spinner.
            swipeRefreshLayout.setOnRefreshListener {

                if (!TextUtils.isEmpty(searchView.etSearch.text.toString().trim())) {
                    searchProcess(searchView.etSearch.text.toString().trim())
                } else {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerViewHistory() {
        try {
            rvHistory.layoutManager = LinearLayoutManager(context)
            // Tapping a history row puts its text in the search field, which fires
            // afterTextChanged and a delayed search. The row then moves to the top of the history.
            adapterHistorySearch.register(String::class.java,
                HistorySearchDelegate({
                    searchView.etSearch.setText(it)

                    addHistory()

                    lnSearch.visible()

                    Handler().postDelayed({
                        searchView.etSearch.clearFocus()
                        MISACommon.hideKeyBoard(requireContext())
                    }, 200L)

                }, {
                    // The second callback removes one row from the history.
                    clearItemHistory(it)
                })
            )

            // The adapter is given listHistory itself, so later changes to that list show after a
            // notify.
            adapterHistorySearch.items = listHistory
            rvHistory.adapter = adapterHistorySearch
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerViewSearch() {
        try {
            adapterSearch = MultiTypeAdapter()
            adapterSearch?.register(String::class.java,
                ItemTittleBinder()
            )
            // A favourite tap toggles the process's favourite state. Any other tap opens
            // AddProcessFragment in a standalone activity with the process id and ETypeAdd.ADD.
            adapterSearch?.register(ProcessEntityBind::class.java, ItemProcessBinder{ process, typeClick ->
                when(typeClick){
                    ETypeClick.CLICK_FAVORITE ->{
                        process?.let { handleClick(it) }
                    }
                    else ->{
                        AloneFragmentActivity.with(mActivity).parameters(
                            AddProcessFragment.newBundle(process?.processID,ETypeAdd.ADD.value)
                        ).start(AddProcessFragment::class.java)
                    }
                }
            })

            adapterSearch?.items = items
            rvData.adapter = adapterSearch

            rvData.layoutManager = LinearLayoutManager(requireContext())
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initSearch() {
        try {
            searchView.etSearch.requestFocus()
            searchView.etSearch.hint = getString(R.string.input_process_name)
            searchView.ivSearchIcon.gone()
            searchView.etSearch.setTextColor(Color.BLACK)
            searchView.etSearch.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.textGray))
            searchView.etSearch.setPadding(resources.getDimensionPixelOffset(R.dimen.padding_layout),0,resources.getDimensionPixelOffset(R.dimen.padding_layout),0)
            searchView.ivClear.setImageResource(R.drawable.ic_cancel)
            searchView.findViewById<LinearLayout>(R.id.lnContainSearchView).setBackgroundResource(R.drawable.bg_search_view2)
            // The search key saves the text to history. Returning false leaves the action to the
            // default IME handling as well.
            searchView.etSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    addHistory()
                    Handler().postDelayed({
                        MISACommon.hideKeyBoard(requireContext())
                    }, 200L)
                }
                false
            }
            searchView.etSearch.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Non-empty text shows the refresh spinner and schedules a search. Empty or blank
                // text switches back to the history panel.
                override fun afterTextChanged(s: Editable?) {

                    try {

                        if (!TextUtils.isEmpty(s.toString().trim()))
                        {
                            swipeRefreshLayout.isRefreshing = true

                            // The Editable is read when the runnable runs, not when it is posted,
                            // and earlier posts are not cancelled. Each keystroke therefore sends
                            // a request for the text present 700 ms later, if that text is not empty.
                            Handler().postDelayed({
                                val query = s.toString().trim()
                                if (query.isNotEmpty()) searchProcess(query)
                            }, 700L)

                        }else{

                            lnSearch.gone()
                            lnHistory.visible()
                        }
                    }catch (e: Exception){
                        MISACommon.handleException(e)
                    }

                }

            })
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    private fun addHistory() {
        try {

            // Any equal entry is removed before inserting at index 0, so an entry appears only
            // once. For example, adding "b" to [a,b,c,d] gives [b,a,c,d], while adding "e" gives
            // [e,a,b,c,d] and the trim then drops d.
            val item = searchView.etSearch.text.toString().trim()
            if (!TextUtils.isEmpty(item)) {
                listHistory.remove(item)
                listHistory.add(0,searchView.etSearch.text.toString().trim())
                if (listHistory.size >= MAX_HISTORY) {
                    listHistory.removeAt(listHistory.size -1)
                }

                // The history is never empty after an insert, so the clear label is shown here.
                tvClearHistory.visibility = if (listHistory.isEmpty()) View.GONE else View.VISIBLE
                adapterHistorySearch.notifyDataSetChanged()
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    private fun clearItemHistory(item: String) {
        try {
            // first throws when no entry matches. The catch below handles that, and the list is
            // then left unchanged.
            listHistory.remove(listHistory.first {
                it == item
            })
            adapterHistorySearch.notifyDataSetChanged()
        }catch (e: Exception){
            MISACommon.handleException(e)
        }

    }

    // The parameter named toString holds the trimmed search query.
    private fun searchProcess(toString: String) {
        mPresenter.getProcessData(processGroupId,toString)
    }

    // Stops the spinner and picks which panels to show from the result count and the current text.
    override fun getProcessDataSuccess(response: CreatedProcessResponse?) {

        swipeRefreshLayout.isRefreshing = false
        // A null listGroup, or one that is not a MutableList, becomes an empty list.
        listSearch = response?.listGroup as? MutableList<ProcessGroup> ?: arrayListOf()
        rvData.visibility = View.VISIBLE
        // With no results, only the no-data view stays visible.
        if(listSearch.isEmpty()){
            lnSearch.gone()
            lnHistory.gone()
            lnNoData.visible()
        }else{
            // If the field was cleared before the response arrived, the results and the history
            // are both shown.
            if(searchView.etSearch.text.trim().isEmpty()){
                lnSearch.visible()
                lnHistory.visible()
            }else{
                lnSearch.visible()
                lnHistory.gone()
                lnNoData.gone()
            }
        }
        adapterHistorySearch.items = listHistory
        adapterHistorySearch.notifyDataSetChanged()
        adapterSearch?.notifyDataSetChanged()
        // updateRvSearch rebuilds items from listSearch and notifies adapterSearch again.
        updateRvSearch()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateRvSearch(list: List<ProcessGroup>? = listSearch) {
        items.clear()
        list?.forEach { processGroup ->
            processGroup.processGroupName?.let { items.add(it) }
            val listProcess = processGroup.listProcess
            val n = listProcess?.size

            // The second constructor flag is true only for the first row of a group, and the third
            // only for the last. For 3 processes the rows are (p0,true), (p1), (p2,false,true).
            // For a single process the row is (p0,true,true).
            if (listProcess!=null&&listProcess.isNotEmpty()) {
                // n cannot be null here because listProcess was checked to be non-null.
                for (i in 0 until n!!) {
                    when(i){
                        0 ->{
                            if(i == n - 1){
                                items.add(ProcessEntityBind(listProcess[i],true,true))
                            }else{
                                items.add(ProcessEntityBind(listProcess[i],true))
                            }
                        }
                        else ->{
                            if(i == n - 1){
                                items.add(ProcessEntityBind(listProcess[i],false,true))
                            }else{
                                items.add(ProcessEntityBind(listProcess[i]))
                            }
                        }
                    }

                }
            }
        }
        adapterSearch?.notifyDataSetChanged()
    }

    private fun getHistoryInCache() {
        try {

            // The cache key is read twice: once to test for content, then to parse it as a list of
            // strings. A parse result of null falls back to an empty list.
            if(!AppPreferences.getString("CACHE_LIST_HISTORY_CREATE_PROCESS").isNullOrEmpty()){
                listHistory =
                    MISACommon.convertJsonToList(AppPreferences.getString("CACHE_LIST_HISTORY_CREATE_PROCESS") ?: "",object : TypeToken<ArrayList<String>>() {}.type)?: arrayListOf()
            }

            // The starting panel is history when cached entries exist, and the search panel
            // otherwise.
            if(listHistory.isEmpty()){
                lnHistory.gone()
                lnSearch.visible()
            }else{
                lnHistory.visible()
                lnSearch.gone()
            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    // The current history, including a cleared one, is written as JSON when the fragment is
    // destroyed.
    override fun onDestroy() {
        super.onDestroy()
        AppPreferences.setString("CACHE_LIST_HISTORY_CREATE_PROCESS",MISACommon.convertObjectToJson(listHistory))
    }

    // Left empty. handleClick has already changed the local favourite value before the request is
    // sent.
    override fun updateFavouriteSuccess(success: Boolean?) {
    }
    @SuppressLint("NotifyDataSetChanged")
    private fun handleClick(item: Process) {
        try {

            // A null or any value other than 1 becomes 1. A value of 1 becomes 3. So 1 and 3
            // alternate on repeated taps.
            if(item.isFavourite == null || item.isFavourite != 1 ){
                item.isFavourite = 1
                mPresenter.updateFavourite(item.processID,item.processName,1)
            }else{
                item.isFavourite = 3
                mPresenter.updateFavourite(item.processID,item.processName,3)
            }

            // Copies the new value to every process in listSearch with the same processID, then
            // redraws the results.
            listSearch.forEach {
                it.listProcess?.forEach { p ->
                    if(p.processID == item.processID){
                        p.isFavourite = item.isFavourite
                    }
                }
            }
            adapterSearch?.notifyDataSetChanged()
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

}
