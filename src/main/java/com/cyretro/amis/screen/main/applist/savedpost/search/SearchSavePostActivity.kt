/*
 * Drives a search screen over saved posts. Typed text is debounced and, when non-empty, stored as
 * a recent search and sent to the presenter as a page-1 query. Results come back through
 * getListSearchSavePostSuccess, which replaces the list for page 1 and appends for later pages. A
 * scroll listener requests the next page near the end of the list, guarded by
 * mIsProcessingLoadMore and mCanLoadMore, which the result callback resets. Each result row can
 * open a bottom sheet of folder and unsave actions, or open the post detail screen.
 */
package com.cyretro.amis.screen.main.applist.savedpost.search

import android.content.Intent
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.savedpost.ArchivePost
import com.cyretro.amis.data.param.searchpost.CustomParamEn
import com.cyretro.amis.data.param.searchpost.SearchPostArchiveParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.amis.screen.main.applist.newfeed.search.SearchRecentAdapter
import com.cyretro.amis.screen.main.applist.savedpost.bottomsheet.ArchivePostBottomSheet
import com.cyretro.amis.screen.main.applist.savedpost.search.adapter.SearchSavePostAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_search_save_post.*

class SearchSavePostActivity :
    BaseActivity<SearchSavePostActivityPresenter>(), ISearchSavePostActivity.ISearchSavePostActivityView {

    private var mSearchSavePostResultAdapter: SearchSavePostAdapter? = null
    private var mRecentAdapter: SearchRecentAdapter? = null
    private var manager: LinearLayoutManager? = null
    // Pages are numbered from 1. mPageIndex holds the page last requested, and the result callback
    // compares it with mStartIndex to choose between replacing and appending.
    private val mStartIndex = 1
    private var mPageIndex = mStartIndex
    // Set true right after a next-page request and cleared when any result arrives, so further
    // scroll events cannot send duplicate page requests.
    private var mIsProcessingLoadMore = false
    // Starts false, so no paging happens before a first result arrives; it becomes true only when
    // a page returns at least 15 items.
    private var mCanLoadMore = false

    override fun getLayoutID(): Int = R.layout.activity_search_save_post

    override fun initView() {
        window?.statusBarColor = ContextCompat.getColor(this, R.color.blue_primary)
        initSearchView()
        initRcvRecent()
        initRcvSearchSaveAPostResult()
        initEvents()
    }

    override fun getPresenter(): SearchSavePostActivityPresenter = SearchSavePostActivityPresenter(this, CompositeDisposable())
    private fun getDataSearch(key: String) {
        // The key is sent both as searchKey and inside CustomParamEn. The page is read from
        // mPageIndex at call time, so callers must set it first.
        val param = SearchPostArchiveParam(searchKey = key, customParams = CustomParamEn(Key = key), pageNumber = mPageIndex)
        mPresenter.getArchivePost(param)
    }

    // A fresh search resets to page 1, while load-more increments the page and re-queries with the
    // current field text. For example, after pages 1 and 2 have loaded, load-more requests page 3.
    private fun getListSearchSavePostResult(isLoadMore: Boolean) {
        try {
            if (!isLoadMore) {
                mPageIndex = mStartIndex
            } else {
                mPageIndex++
            }
            getDataSearch(searchViewSavePost.etSearch.text.toString())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



    private fun initEvents() {
        ivBackSavePost.setOnClickListener {
            MISACommon.disableView(it)
            finish()
        }
        scrollListenerRecycleView()
    }

    private fun initRcvRecent() {
    }


    private fun initRcvSearchSaveAPostResult() {
        try {
            manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // The first lambda handles a row's options action by opening a bottom sheet for that
            // post; the second opens the post's detail screen.
            mSearchSavePostResultAdapter = SearchSavePostAdapter(this, {post ->
                (ArchivePostBottomSheet.newInstance(
                    post,
                    object : ArchivePostBottomSheet.ICallback {
                        override fun onAddToOtherFolder() {
                            // Both folder actions open SavedFolderFragment with the same IDs and
                            // differ only in the boolean flag, true here and false for moving.
                            // Missing IDs become 0.
                            navigator.addFragment(vn.com.cyretro.ml.amis.R.id.container, SavedFolderFragment.newInstance(post?.archivePostID ?: 0,post?.archiveFolderID ?: 0,post ?.postID ?:0,true){
                            })
                        }

                        override fun onMoveFolder() {
                            navigator.addFragment(vn.com.cyretro.ml.amis.R.id.container, SavedFolderFragment.newInstance(post?.archivePostID ?: 0,post?.archiveFolderID ?:0,post ?.postID ?:0,false){
                            })
                        }

                        override fun onUnSavePost() {
                            DialogMessage
                                .newInstance(
                                    "",
                                    getString(R.string.un_save_post_confirm).toString()
                                )
                                .apply {
                                    this.setOnClickAccept(object : DialogMessage.OnClickAccept {
                                        override fun onClickAccept() {
                                            // Runs only after the user accepts the confirmation
                                            // dialog. It passes postID, or 0 when absent, with an
                                            // empty success callback, so the shown list is not
                                            // changed here.
                                            mPresenter.unSavePost(post?.postID ?: 0){
                                            }
                                        }

                                    })
                                }
                                .show(supportFragmentManager)
                        }
                    }))
                    .show(
                        supportFragmentManager, ArchivePostBottomSheet::class.java.simpleName
                    )
            },{ item ->
                val intent = Intent(this,PostDetailActivity::class.java)
                // The detail screen receives the whole ArchivePost under the "POST_ITEM" key.
                intent.putExtra("POST_ITEM",item)
                startActivity(intent)
            })
            rcvSearchSavePostResult.apply {
                adapter = mSearchSavePostResultAdapter
                layoutManager = manager
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Runs when the debounced text is empty: it hides the results and shows the no-data layout.
    private fun visibleRecent() {
        rcvSearchSavePostResult.visibility = View.GONE
        lnNoDataSearchSavePost.visibility = View.VISIBLE
    }

    private fun initSearchView() {
        try {
            searchViewSavePost.apply {
                requestFocus()
                setStyleWhite(this@SearchSavePostActivity)
                setClearConsumer {
                    searchViewSavePost.etSearch.requestFocus()
                    MISACommon.showKeyboardWithEditText(searchViewSavePost.etSearch)
                }
                setHint(R.string.search_activity_save_post)
                etSearch.requestFocus()
            }
            // distinctUntilChanged drops repeated text, and debounce waits for 300 ms without
            // changes before emitting. RxTextView.textChanges emits the field's current text on
            // subscription, so skip(1) drops the first debounced value.
            CompositeDisposable().add(RxTextView.textChanges(searchViewSavePost.etSearch)
                .map { it.toString() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .debounce(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .skip(1)
                .subscribeWith(object : DisposableObserver<String>() {
                    override fun onNext(t: String) {
                        Log.e("......", t)
                        // Non-empty text is saved to recent searches before the query is sent.
                        if (t.isNotEmpty()) {
                            AppPreferences.addSearchRecents(t)
                            searchContent(t)
                        } else {
                            visibleRecent()
                        }
                    }
                    override fun onComplete() {
                    }
                    override fun onError(e: Throwable) {
                    }
                }))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun scrollListenerRecycleView() {
        try {
            rcvSearchSavePostResult.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Paging is attempted only when MISACommon.checkNetworkWithToast returns true.
                    if (MISACommon.checkNetworkWithToast(this@SearchSavePostActivity)) {
                        val totalItemCount = manager?.itemCount
                        val firstVisibleItemPosition =
                            manager?.findLastCompletelyVisibleItemPosition()
                        if (totalItemCount != null && firstVisibleItemPosition != null) {
                            // Fires when the last fully visible position is within 10 of the item
                            // count. For example, with 15 items and position 5 visible, 15 <= 15
                            // triggers a load. The flag is set after the call so this does not
                            // re-fire before a result.
                            if (!mIsProcessingLoadMore && totalItemCount <= firstVisibleItemPosition + 10
                                && mCanLoadMore
                            ) {
                                getListSearchSavePostResult(true)
                                mIsProcessingLoadMore = true
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun searchContent(content: String) {
        try {
            if (content == "") {
                lnNoDataSearchSavePost.visibility = View.VISIBLE
            } else {
                // Resetting to page 1 makes the result callback replace the list instead of
                // appending.
                mPageIndex = mStartIndex
                getDataSearch(content)
                rcvSearchSavePostResult.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListSearchSavePostSuccess(listItem: ArrayList<ArchivePost>?) {
        try {
            mIsProcessingLoadMore = false
            // An empty or null result stops paging. On page 1 it also clears the adapter; on a
            // later page the rows already shown are kept.
            if (listItem.isNullOrEmpty()) {
                lnNoDataSearchSavePost.visibility = View.VISIBLE
                mCanLoadMore = false
                if (mPageIndex == mStartIndex) {
                    mSearchSavePostResultAdapter?.setNewData(ArrayList())
                }
            } else {
                lnNoDataSearchSavePost.visibility = View.GONE
                if (mPageIndex == mStartIndex) {
                    mSearchSavePostResultAdapter?.setNewData(listItem)
                } else {
                    mSearchSavePostResultAdapter?.addAll(listItem)
                    mSearchSavePostResultAdapter?.apply {
                        // After addAll, itemCount already includes the new rows, so they start at
                        // itemCount minus their size. For example, 15 existing plus 15 new gives
                        // an insert range starting at 15 with length 15.
                        notifyItemRangeInserted(itemCount - listItem.size,listItem.size)
                    }
                }
                // A page of 15 or more items is treated as full, so another page may exist; fewer
                // items mean this was the last page.
                mCanLoadMore = listItem.size >= 15
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
