/*
 * Shows one news category's posts as a paged RecyclerView list built with MultiTypeAdapter. The
 * presenter fetches a page, and `onGetNewsSuccess` either rebuilds the list (page 1: the first
 * post becomes an `ItemHeadline`) or appends the page to it. Scrolling near the end adds an
 * `ItemLoading` row and requests the next page. `items`, `pageIndex`, `isProcessingLoadMore` and
 * `canLoadMore` are shared by the scroll listener, the refresh listener and the response handler.
 * `initView` must run before `getData`, because `getData` uses the adapter created in
 * `initRcvData`.
 */
package com.cyretro.amis.screen.main.applist.newfeed.news

import android.content.Intent
import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.screen.main.applist.newfeed.news.binder.ItemBinder
import com.cyretro.amis.screen.main.applist.newfeed.news.binder.ItemHeadline
import com.cyretro.amis.screen.main.applist.newfeed.news.binder.ItemHeadlineBinder
import com.cyretro.amis.screen.main.applist.newfeed.news.binder.ItemLoading
import com.cyretro.amis.screen.main.applist.newfeed.news.binder.LoadingBinder
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet

import kotlinx.android.synthetic.main.fragment_news.*

@Suppress("UNCHECKED_CAST")
class NewsFragment : BaseFragment<NewsFragmentPresenter>(), INewsFragmentContract.INewsView {
    // When true, `initView` loads data straight away and then clears the flag; otherwise the owner
    // must call `getData` itself.
    var isFirstTab = false
    lateinit var adapter: MultiTypeAdapter
    lateinit var layoutManager: LinearLayoutManager

    var newsCategoryObject: NewsCategoryObject? = null
    // This is the same list given to `adapter.items`, so each change here must be followed by the
    // matching adapter notify call.
    var items = arrayListOf<Any>()
    // Makes `getData` send its request only once; later reloads come from pull-to-refresh or
    // paging.
    private var isFirstTime = true


    // True while a next-page request is pending. It blocks further scroll-triggered loads and
    // refreshes until `onGetNewsSuccess` clears it.
    private var isProcessingLoadMore = false
    private var pageIndex = 1
    // Set in `onGetNewsSuccess` only when the last page held exactly 10 posts, e.g. a page of 7
    // posts stops paging.
    private var canLoadMore = false

    private fun initRcvData() {
        try {
            adapter = MultiTypeAdapter()
            val headlineItemBinder = ItemHeadlineBinder(
                activity = mActivity,
                { postEntity -> viewDetail(postEntity) })
            val itemBinder = ItemBinder(
                activity = mActivity,
                viewCountClickFun = { integer, i ->
                    // Show the list of viewers only when the post has been viewed
                    if (i > 0) {
                        // The viewer list is shown with the post value, defaulting to 0 when it is
                        // null, and the view count `i`.
                        val bottomSheetFragment: BaseBottomSheetDialogFragment =
                            ViewCountDetailBottomSheet.newInstance(integer ?: 0, i)
                        bottomSheetFragment.show(this.fragmentManager!!)
                    }
                },
                clickFun = { postEntity -> viewDetail(postEntity) })

            adapter.register(ItemHeadline::class.java, headlineItemBinder)
            adapter.register(PostEntity::class.java, itemBinder)
            adapter.register(ItemLoading::class.java, LoadingBinder())
            adapter.items = items
            rvData.adapter = adapter
            // Adapter items are mutated in place and notified with item-level calls.
            rvData.itemAnimator = null
            layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            rvData.layoutManager = layoutManager
            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Paging only runs when the network check passes.
                    if (MISACommon.checkNetworkWithToast(mActivity)) {
                        val total = layoutManager.itemCount
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        // Loads the next page when 10 or fewer rows remain after the last visible
                        // one. For example, with 30 rows and row 20 visible, 30 <= 30 triggers a
                        // load.
                        if (!isProcessingLoadMore && total <= lastVisibleItem + 10 && canLoadMore) {
                            pageIndex += 1
                            // The trailing loading row is added before the request, because
                            // `onGetNewsSuccess` removes the last item on any page after the
                            // first.
                            items.add(ItemLoading())
                            adapter.notifyItemInserted(adapter.itemCount - 1)
                            mPresenter.getNewsByCategory(newsCategoryObject ?: NewsCategoryObject(), pageIndex)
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
     * set loading khi get api
     * @param isVisible true : start loading
     */
    private fun setShimmerLoading(isVisible: Boolean) {
        try {
            // Shimmer only replaces the list when the list is empty, so refreshes and paging over
            // existing posts keep the list visible.
            if (isVisible && adapter.itemCount <= 0) {
                rvData.visibility = View.INVISIBLE
                sflShimmer.visibility = View.VISIBLE
                sflShimmer.startShimmer()
            } else {
                // Stops the shimmer only if it is showing, so calling this with false is harmless
                // when no shimmer was started.
                if (sflShimmer.isVisible) {
                    sflShimmer.stopShimmer()
                    sflShimmer.visibility = View.INVISIBLE
                    rvData.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hiển thị chi tiết bài viết
     */
    private fun viewDetail(postEntity: PostEntity) {
        try {
            val intent = Intent(mActivity, PostDetailActivity::class.java)
            // The detail screen receives the tapped post under the key "POST_ITEM".
            intent.putExtra("POST_ITEM", postEntity)
            navigator.startActivity(intent)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Lấy dữ liệu bài viết
     */
    fun getData() {
        try {
            if (isFirstTime) {
                mPresenter.getNewsByCategory(newsCategoryObject ?: NewsCategoryObject(), pageIndex)
                setShimmerLoading(true)
                isFirstTime = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            swSwipeRefreshLayout.setOnRefreshListener {
                // The refresh spinner is hidden at once. Page 1's response then replaces the list
                // in `onGetNewsSuccess`.
                swSwipeRefreshLayout.isRefreshing = false
                // A pending page request must finish first, because its response is handled by
                // the current page number.
                if (isProcessingLoadMore) return@setOnRefreshListener
                pageIndex = 1
                mPresenter.getNewsByCategory(newsCategoryObject ?: NewsCategoryObject(), pageIndex)
            }
            initRcvData()
            if (isFirstTab) {
                getData()
                isFirstTab = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun getPresenter(): NewsFragmentPresenter {
        return NewsFragmentPresenter(this, compositeDisposable)
    }

    override fun onGetNewsSuccess(pageData: ArrayList<PostEntity>?) {
        try {
            setShimmerLoading(false)
            // Clears the paging lock before the page is applied, which allows the next scroll to
            // request another page.
            isProcessingLoadMore = false
            if (!pageData.isNullOrEmpty()) {
                lnNoData.visibility = View.GONE
                if (pageIndex == 1) {
                    items.clear()
                    // On page 1, the first post becomes the headline and the rest become normal
                    // rows. For example, 10 posts give 1 headline and 9 rows.
                    items.add(0, ItemHeadline(pageData?.get(0)))
                    items.addAll(pageData?.subList(1, pageData.size) ?: arrayListOf())
                    adapter.notifyDataSetChanged()
                } else {
                    // Removes the trailing loading row. After the removal, `itemCount` equals that
                    // row's old position, which is why it is passed to `notifyItemRemoved`.
                    items.removeAt(adapter.itemCount - 1)
                    adapter.notifyItemRemoved(adapter.itemCount)
                    items.addAll(pageData!!)
                    // The inserted range starts at the new count minus the page size. For example,
                    // 20 rows plus 10 new posts notify an insert at 20 for 10 rows.
                    adapter.notifyItemRangeInserted(adapter.itemCount - pageData.size, pageData.size)
                }
                canLoadMore = pageData?.size == 10
            } else {
                // An empty page stops paging. On page 1 it clears the list and shows the no-data
                // view; on later pages it only drops the loading row.
                canLoadMore = false
                if (pageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE
                    items.clear()
                    adapter.notifyDataSetChanged()
                } else {
                    items.removeAt(adapter.itemCount - 1)
                    adapter.notifyItemRemoved(adapter.itemCount)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }
}
