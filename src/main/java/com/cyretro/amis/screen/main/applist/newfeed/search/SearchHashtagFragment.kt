/*
 * Shows hashtags matching keySearch in a vertical list and passes a tapped hashtag to the consumer
 * given at construction. initView attaches the adapter to the shared list and runs search() once.
 * search() reads keySearch when it is called, so a new query must be stored before calling it.
 * Each search first drops any request still pending, then fills the list. Success, failure and a
 * thrown exception all end the same way: the list is redrawn and the no-data panel is shown or
 * hidden to match.
 */
package com.cyretro.amis.screen.main.applist.newfeed.search

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.param.GetHashtagPagingParam
import com.cyretro.amis.data.param.QuickSearch
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.newfeed.hashtag.HashtagAdapter
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class SearchHashtagFragment(val consumer: (NewfeedHashtag) -> Unit = {}) : BaseFragment<BaseEmptyPresenter>() {
    // The adapter holds this same list instance, so results are written into it in place and
    // announced with notifyDataSetChanged rather than by assigning a new list.
    val list = arrayListOf<NewfeedHashtag>()
    lateinit var adapter: HashtagAdapter
    var keySearch = ""
    // Kept apart from the base fragment's compositeDisposable so that search() can cancel only its
    // own previous request.
    private val searchDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the consumer its screen
        // handed in: it leaves, and the screen's pager shows the page the screen made anew.
        if (savedInstanceState != null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    // Reads adapter.itemCount, so it must run after initView has created the adapter; any
    // exception, such as a missing view, is passed to handleException.
    private fun validateNoData() {
        try {
            requireView().findViewById<LinearLayout>(R.id.lnNoData).visibility =
                if (adapter.itemCount > 0) View.GONE else View.VISIBLE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_search_hashtag

    override fun initView(view: View) {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            // The adapter must be assigned before search() runs, because the callbacks and the
            // catch block in search() all use it.
            adapter = HashtagAdapter(false, list) {
                consumer.invoke(it)
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            search()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun search() {
        try {
            // Clearing drops an earlier request still in flight, so a slower old response cannot
            // overwrite the results for a newer keySearch; the container stays usable for the new
            // request.
            searchDisposable.clear()
            // Only page 1 with a page size of 100 is requested, so at most 100 matches are shown.
            BaseModel().async(searchDisposable, NewFeedAPIClient.newInstance().getHashtagPaging(
                GetHashtagPagingParam(
                    1, 100,
                    "W3sic2VsZWN0b3IiOiAiVG90YWxQb3N0IiwgImRlc2MiOiAidHJ1ZSJ9LCB7InNlbGVjdG9yIjogIkhhc2hUYWdOYW1lIiwgImRlc2MiOiAidHJ1ZSJ9XQ==", quickSearch = QuickSearch(strQuickSearch = keySearch)
                )
            ), object : ICallbackResponse<BaseListResponse<NewfeedHashtag>> {
                override fun onSuccess(response: BaseListResponse<NewfeedHashtag>?) {
                    list.clear()
                    // A null response or null pageData leaves the list empty, so validateNoData
                    // shows the no-data panel.
                    list.addAll(response?.pageData ?: arrayListOf())
                    adapter.notifyDataSetChanged()
                    validateNoData()
                }

                // Old results are cleared on failure, so the screen shows the no-data panel
                // instead of stale matches.
                override fun onFail(error: String?) {
                    list.clear()
                    adapter.notifyDataSetChanged()
                    validateNoData()
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            list.clear()
            adapter.notifyDataSetChanged()
            validateNoData()
        }
    }

    override fun onDestroyView() {
        // Cancels the pending search before the view goes away.
        searchDisposable.clear()
        super.onDestroyView()
    }

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)
}
