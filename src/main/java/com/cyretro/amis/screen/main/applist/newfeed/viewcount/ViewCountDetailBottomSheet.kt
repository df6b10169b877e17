/*
 * Shows a bottom sheet listing the users who viewed a post, fetched page by page. `newInstance`
 * stores `postId` and `totalCount` directly on fields and leaves the arguments Bundle empty.
 * `initView` shows the total, attaches a `ViewerAdapter` over the shared `items` list, opens an
 * author profile when a row is tapped, and loads page 1. Scrolling near the end calls `getData`
 * for the next page, and each result goes through `handleResponse`. That method stops the shimmer,
 * clears the in-flight flag, appends rows and decides from the page size whether more pages exist.
 * Each `getData` call must be followed by `handleResponse`, or the shimmer keeps running and
 * paging stays blocked.
 */
package com.cyretro.amis.screen.main.applist.newfeed.viewcount

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.group.UserGroup
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.param.GetViewerParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.services.newfeed.NewFeedAPIClient

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class ViewCountDetailBottomSheet() : BaseBottomSheetDialogFragment() {
    var postId: Int = 0
    var totalCount: Int = 0
    /**
     * The page number starts at 1. It is reset to 1 for a fresh load and incremented for each
     * load-more request.
     */
    var pageIndex: Int = 1
    val items = ArrayList<UserGroup>()
    /**
     * Becomes false after an empty page or a page shorter than 20 rows, which stops further
     * scroll-triggered requests.
     */
    var canLoadMore = true
    lateinit var adapter: ViewerAdapter
    /**
     * Set before a load-more request and cleared in `handleResponse`, so repeated scroll callbacks
     * do not start overlapping page requests.
     */
    var isProcessingLoadMore = false

    companion object {
        fun newInstance(postId : Int, totalCount: Int): ViewCountDetailBottomSheet {
            val args = Bundle()
            val fragment = ViewCountDetailBottomSheet()
            fragment.arguments = args
            fragment.postId = postId
            fragment.totalCount = totalCount
            return fragment
        }
    }

    override fun initView(rootView: View) {
        try {
            // The plural form is chosen by `totalCount`, and the same number is inserted into the
            // format string.
            requireView().findViewById<TextView>(R.id.tvCount).text = String.format(
                resources.getQuantityString(R.plurals.viewer_count, totalCount),
                totalCount
            )
            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                linearLayoutManager
            adapter = ViewerAdapter(items) { userGroup ->
                val intent = Intent(context, AuthorProfileActivity::class.java)
                // The profile screen receives a JSON-serialized `UserInfoNewFeed` built only from
                // the viewer's `userID` and `fullName`.
                intent.putExtra(AuthorProfileActivity.USER_OBJECT, MISACommon.convertObjectToJson(
                    UserInfoNewFeed(
                        userGroup.userID,
                        fullName = userGroup.fullName
                    )
                ))
                mActivity.startActivity(intent)
            }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rvData)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Without a network connection this scroll event does nothing beyond what
                        // the check itself shows, and no page is requested.
                        if (!MISACommon.checkNetworkWithToast(mActivity)) {
                            return
                        }
                        val totalItemCount = linearLayoutManager.itemCount
                        val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()

                        // Load the next page once the list is within 20 items of its end
                        if (!isProcessingLoadMore){
                            // With 40 rows loaded and the last visible position at 20, 40 <= 40
                            // triggers the next page.
                            if (totalItemCount <= (lastVisibleItem + 20)) {
                                if (canLoadMore) {
                                    isProcessingLoadMore = true
                                    getData(true){
                                        handleResponse(it)
                                    }
                                }
                            }
                        }

                    }
                })
            // This first load passes `isLoadMore` false, so `pageIndex` becomes 1 and
            // `handleResponse` replaces the list.
            getData(false){
                handleResponse(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getData(isLoadMore : Boolean, consumer: (items: java.util.ArrayList<UserGroup>) -> Unit) {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmer()
            // The page number is changed before the request is built, so `handleResponse` later
            // sees the page that was just requested.
            if (isLoadMore){
                pageIndex += 1
            } else {
                pageIndex = 1
            }
            // A new `CompositeDisposable` is created for each call and is not kept on the
            // fragment.
            BaseModel().async(
                CompositeDisposable(),
                NewFeedAPIClient.newInstance().getViewer(
                    postId,
                    GetViewerParam(pageIndex = pageIndex)
                ),
                object : ICallbackResponse<ArrayList<UserGroup>> {
                    // A failure is delivered as an empty list. `handleResponse` then sets
                    // `canLoadMore` to false, and no later scroll requests another page.
                    override fun onFail(error: String?) {
                        consumer(ArrayList())
                    }

                    override fun onSuccess(response: ArrayList<UserGroup>?) {
                        consumer(response ?: ArrayList())
                    }

                },
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun handleResponse(it: java.util.ArrayList<UserGroup>?) {
        try {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).stopShimmer()
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE
            isProcessingLoadMore = false
            if (it.isNullOrEmpty()) {
                canLoadMore = false
            } else {
                // A full page of 20 means more may follow. A page of 13, for example, ends paging.
                canLoadMore = it.size == 20
                // On page 1 the old rows are cleared first, so a reload replaces the list instead
                // of appending to it.
                if (pageIndex == 1) {
                    items.clear()
                    adapter.notifyDataSetChanged()
                }
                items.addAll(it)
                // The start position is taken from the adapter's count after `addAll`. With 20
                // existing rows and 20 new ones, the count is 40, so the insertion starts at 20
                // and covers 20 rows.
                adapter.notifyItemRangeInserted(
                    adapter.itemCount - it.size,
                    it.size
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId() = R.layout.bottomsheet_post_view_count
}
