/*
 * Searches saved posts as the user types and shows the results in pages. Debounced text from the
 * search box is stored as a recent search and sent to the presenter through getDataSearch with the
 * current page. The result comes back in getListSearchSavePostSuccess, which replaces the list on
 * page 1 and appends on later pages. Scrolling near the end moves mPageIndex forward and requests
 * the next page, guarded by mIsProcessingLoadMore and mCanLoadMore. The package's callback classes
 * read mKeySearchStatic and mPageIndex to rerun the search after folder or unsave actions.
 */
package com.cyretro.amis.screen.main.applist.savedpost.search

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.amis.data.entities.savedpost.ArchivePost
import com.cyretro.amis.data.param.searchpost.CustomParamEn
import com.cyretro.amis.data.param.searchpost.SearchPostArchiveParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.search.SearchRecentAdapter
import com.cyretro.amis.screen.main.applist.savedpost.Decorator
import com.cyretro.amis.screen.main.applist.savedpost.bottomsheet.ArchivePostBottomSheet
import com.cyretro.amis.screen.main.applist.savedpost.search.adapter.SearchSavePostAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.util.concurrent.TimeUnit

class SearchSavePostFragment : BaseFragment<SearchSavePostActivityPresenter>(), ISearchSavePostActivity.ISearchSavePostActivityView {
    val listArchivePost: ArrayList<ArchivePost>? = arrayListOf()
    /**
     * First page number; the success handler compares mPageIndex with it to choose between
     * replacing and appending rows.
     */
    private val mStartIndex = 1
    private var archiveFolder: ArchiveFolder? = null
    private var manager: LinearLayoutManager? = null
    private var mSearchSavePostResultAdapter: SearchSavePostAdapter? = null
    private var mRecentAdapter: SearchRecentAdapter? = null
    /**
     * Page sent with the next request; internal so ResetPageReloadSearch can reset it.
     */
    internal var mPageIndex = 1
    /**
     * Starts false, so no load-more happens before the first results; set true only by a non-empty
     * page of at least 15 items.
     */
    private var mCanLoadMore = false
    /**
     * Set when a next-page request is sent and cleared only in getListSearchSavePostSuccess, so
     * further scroll events don't fire a second load-more while one is pending.
     */
    private var mIsProcessingLoadMore = false
    /**
     * Last keyword passed to searchContent; reused by load-more and by the reload callbacks.
     */
    internal var mKeySearchStatic = ""
    /**
     * Holds the text-change subscription, which is cleared in onDestroyView.
     */
    private val mSearchDisposable = CompositeDisposable()

    override fun initView(view: View) {
        initSearchView()
        initRcvRecent()
        initRcvSearchSaveAPostResult()

        initEvents()
    }

    companion object {
        fun newInstance(archiveFolder: ArchiveFolder): SearchSavePostFragment {
            val fragment = SearchSavePostFragment()
            val args = Bundle()
            fragment.arguments = args
            fragment.archiveFolder = archiveFolder
            return fragment
        }
    }

    /**
     * Sends the given keyword with whatever mPageIndex currently holds, so callers must set the
     * page first. The keyword goes both as the key and inside CustomParamEn.
     */
    internal fun getDataSearch(content: String) {
        val key = content
        val param = SearchPostArchiveParam(
            key,
            mPageIndex,
            customParamEn = CustomParamEn(content)
        )
        mPresenter.getArchivePost(param)
    }

    /**
     * Only sets the page number: back to mStartIndex for a new search, or one higher for
     * load-more. The request itself is sent separately.
     */
    private fun getListSearchSavePostResult(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initEvents() {
        requireView().findViewById<AppCompatImageView>(R.id.ivBackSavePost).setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }
        scrollListenerRecycleView()
    }

    private fun initRcvRecent() {
    }

    private fun initRcvSearchSaveAPostResult() {
        try {
            manager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            // The adapter gets two row callbacks: one opens the action sheet for an archived post,
            // the other opens the post detail screen.
            mSearchSavePostResultAdapter = SearchSavePostAdapter(mActivity, ArchivePostSheetAction(), PostDetailOpener())
            requireView().findViewById<RecyclerView>(R.id.rcvSearchSavePostResult).layoutManager = manager
            requireView().findViewById<RecyclerView>(R.id.rcvSearchSavePostResult).adapter = mSearchSavePostResultAdapter
            requireView().findViewById<RecyclerView>(R.id.rcvSearchSavePostResult).addItemDecoration(Decorator(mActivity))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initSearchView() {
        try {
            requireView().findViewById<SearchView>(R.id.searchViewSavePost).requestFocus()
            requireView().findViewById<SearchView>(R.id.searchViewSavePost).setClearConsumer(KeyboardFocusAction())
            requireView().findViewById<SearchView>(R.id.searchViewSavePost).setHint(R.string.search_activity_save_post)
            requireView().findViewById<SearchView>(R.id.searchViewSavePost).etSearch.requestFocus()
            val disposable = mSearchDisposable
            // RxTextView emits the current text on subscribe, and skip(1) drops that first value.
            // Debounce waits 300 ms after the last change, so typing "abc" quickly gives one
            // search for "abc". The debounce runs after distinctUntilChanged, so going from "ab"
            // to "abc" and back to "ab" within 300 ms emits "ab" again.
            disposable.add(RxTextView.textChanges(requireView().findViewById<SearchView>(R.id.searchViewSavePost).etSearch)
                .map(CharSequence::toString)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .skip(1)
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<String>() {
                    override fun onComplete() {
                    }

                    override fun onNext(t: String) {
                        Log.e("......", t)
                        // Non-empty text is saved to recents and searched. Empty text hides the
                        // results, so the empty-string branch in searchContent is not reached from
                        // here.
                        if (t.isNotEmpty()) {
                            AppPreferences.addSearchRecents(t)
                            searchContent(t)
                        } else {
                            visibleRecent()
                        }
                    }

                    override fun onError(e: Throwable) {
                    }
                })
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun scrollListenerRecycleView() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rcvSearchSavePostResult).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Advance to the next page when the list is scrolled near its end
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        // Despite the names, visibleItemCount holds the total item count and
                        // totalItemCount holds the last fully visible position.
                        val visibleItemCount = manager?.itemCount
                        val totalItemCount = manager?.findLastCompletelyVisibleItemPosition()
                        // Fires when the last fully visible row is within 10 of the end. With 15
                        // items, position 4 gives 15 <= 14, which is false; position 5 gives 15 <=
                        // 15, which is true, so page 2 is requested.
                        if (visibleItemCount != null && totalItemCount != null && !mIsProcessingLoadMore && visibleItemCount <= totalItemCount + 10 && mCanLoadMore) {
                            // The page is moved forward and the busy flag set before the request,
                            // so the request carries the new page and later scroll events are
                            // blocked.
                            getListSearchSavePostResult(true)
                            mIsProcessingLoadMore = true
                            getDataSearch(mKeySearchStatic)
                        }
                    }
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun searchContent(content: String) {
        try {
            // Stored first so that load-more and the reload callbacks reuse this keyword.
            mKeySearchStatic = content
            if (content == "") {
                requireView().findViewById<LinearLayout>(R.id.lnNoDataSearchSavePost).visibility = View.VISIBLE
            } else {
                // A new keyword always starts again from page 1, and the result list is shown
                // before the response arrives.
                getListSearchSavePostResult(false)
                getDataSearch(content)
                requireView().findViewById<RecyclerView>(R.id.rcvSearchSavePostResult).visibility = View.VISIBLE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Runs when the box is cleared: hides the results and shows the no-data panel on a white
     * background.
     */
    private fun visibleRecent() {
        requireView().findViewById<RecyclerView>(R.id.rcvSearchSavePostResult).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.lnNoDataSearchSavePost).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llSearchSavePostFragment).setBackgroundColor(resources.getColor(R.color.white))
    }

    override fun getListSearchSavePostSuccess(listItem: ArrayList<ArchivePost>?) {
        try {
            // Clearing the flag here lets scrolling trigger the next page again.
            mIsProcessingLoadMore = false
            if (listItem.isNullOrEmpty()) {
                // An empty first page clears the adapter and shows the no-data panel. An empty
                // later page keeps the rows already loaded and only stops further paging.
                if (mPageIndex == mStartIndex) {
                    requireView().findViewById<LinearLayout>(R.id.lnNoDataSearchSavePost).visibility = View.VISIBLE
                    mSearchSavePostResultAdapter?.setNewData(arrayListOf())
                }
                mCanLoadMore = false
                requireView().findViewById<LinearLayout>(R.id.llSearchSavePostFragment).setBackgroundColor(resources.getColor(R.color.white))
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoDataSearchSavePost).visibility = View.GONE
                if (mPageIndex == mStartIndex) {
                    mSearchSavePostResultAdapter?.setNewData(listItem)
                } else {
                    mSearchSavePostResultAdapter?.addAll(listItem)
                    // The insert range starts at the old count. With 15 rows and 15 new ones,
                    // addAll makes 30, so the range is position 15 for 15 items.
                    mSearchSavePostResultAdapter?.notifyItemRangeInserted(mSearchSavePostResultAdapter!!.itemCount - listItem.size, listItem.size)
                }
                // A page of 15 or more allows another request; a page of 14 is treated as the last
                // one.
                mCanLoadMore = listItem.size >= 15
                requireView().findViewById<LinearLayout>(R.id.llSearchSavePostFragment).setBackgroundColor(resources.getColor(R.color.colorLine))
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Opens the bottom sheet for a row, bound to this fragment and that post through
     * ArchivePostSheetCallback; needs the fragment to be attached.
     */
    private inner class ArchivePostSheetAction : (ArchivePost?) -> Unit {
        override fun invoke(archivePost: ArchivePost?) {
            showArchivePostSheet(archivePost)
        }

        private fun showArchivePostSheet(archivePost: ArchivePost?) {
            ArchivePostBottomSheet.newInstance(
                archivePost,
                ArchivePostSheetCallback(
                    this@SearchSavePostFragment,
                    archivePost
                )
            ).show(this@SearchSavePostFragment.fragmentManager!!, ArchivePostBottomSheet::class.java.simpleName)
        }
    }

    private inner class PostDetailOpener : (PostEntity) -> Unit {
        override fun invoke(post: PostEntity) {
            openPostDetail(post)
        }

        private fun openPostDetail(post: PostEntity) {
            val intent = Intent(mActivity, PostDetailActivity::class.java)
            // The post is sent under the key "POST_ITEM", which the receiving screen has to match.
            intent.putExtra("POST_ITEM", post)
            startActivity(intent)
        }
    }

    /**
     * Registered through setClearConsumer: puts focus back on the text field and shows the
     * keyboard.
     */
    private inner class KeyboardFocusAction : () -> Unit {
        override fun invoke() {
            focusSearchAndShowKeyboard()
        }

        private fun focusSearchAndShowKeyboard() {
            requireView().findViewById<SearchView>(R.id.searchViewSavePost).apply {
                etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(etSearch)
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so a late debounced text event can't call requireView after the
        // view is gone.
        mSearchDisposable.clear()
        super.onDestroyView()
    }

    override fun getPresenter(): SearchSavePostActivityPresenter {
        // The presenter gets its own CompositeDisposable, separate from mSearchDisposable.
        return SearchSavePostActivityPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_save_post
    }
}
