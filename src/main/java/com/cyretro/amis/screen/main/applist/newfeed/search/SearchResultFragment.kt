package com.cyretro.amis.screen.main.applist.newfeed.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.entities.newsfeed.SearchPostGroupParam
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.screen.main.applist.group.EmptyGroupActivity
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.search.searchgroup.SearchGroupResultBinder
import com.drakeet.multitype.MultiTypeAdapter

/**
 * One page of the feed search: the posts of [postType] (PostType; TYPE_ALL every kind), or the groups
 * (TYPE_GROUP). A post opens its detail, a group its page, a hashtag of a post goes to [hashtagConsumer].
 */
class SearchResultFragment(private val postType: Int = PostType.TYPE_ALL, private val hashtagConsumer: (NewfeedHashtag) -> Unit = {}) :
    BaseFragment<SearchResultPresenter>(), ISearchResultContract.ISearchResultView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost its post type and the
        // consumer its screen handed in: it leaves, and the screen's pager shows the page made anew.
        if (savedInstanceState != null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    /** The keyword last searched; a page that opens later searches it then. */
    var keySearch = ""

    override fun getLayoutId(): Int = R.layout.fragment_search_result

    override fun getPresenter(): SearchResultPresenter = SearchResultPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        if (keySearch.isNotEmpty()) search(keySearch)
    }

    fun search(key: String) {
        keySearch = key
        if (view == null) return
        mPresenter.searchNewsFeed(postType, key, 1, SearchPostGroupParam(1, key))
    }

    override fun onSearchSuccess(listPost: ArrayList<PostEntity>?) {
        val adapter = NewsFeedAdapter(mActivity, postListener, false) {}
        adapter.setData(ArrayList(listPost ?: arrayListOf()))
        show(adapter)
    }

    override fun onSearchGroupSuccess(listGroup: ArrayList<Group>?) = onSearchGroupSuccessNoAll(listGroup)

    override fun onSearchGroupSuccessNoAll(listGroup: ArrayList<Group>?) {
        val adapter = MultiTypeAdapter(listGroup ?: arrayListOf<Group>())
        adapter.register(Group::class.java, SearchGroupResultBinder(mActivity) { id ->
            startActivity(Intent(mActivity, EmptyGroupActivity::class.java).putExtra(MISAConstant.GROUP_ID, id))
        })
        show(adapter)
    }

    private fun show(adapter: RecyclerView.Adapter<*>) {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            requireView().findViewById<View>(R.id.lnNoData).visibility = if (adapter.itemCount > 0) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun openPost(post: PostEntity, scrollToBottom: Boolean) {
        startActivity(Intent(mActivity, PostDetailActivity::class.java).putExtra("POST_ITEM", post)
            .putExtra("NEED_SCROLL_BOTTOM", scrollToBottom))
    }

    /** A found post opens its detail (the comments too); the other row actions stay in the feed. */
    private val postListener = object : NewsFeedAdapter.ItemListener {
        override fun onPostScopeClick(listOrg: List<String>?) {}
        override fun onClickComment(postItem: PostEntity, position: Int, isShowKeyBroad: Boolean, isScrollToBottom: Boolean) = openPost(postItem, isScrollToBottom)
        override fun onClickViewDetail(postItem: PostEntity, position: Int) = openPost(postItem, false)
        override fun onLikeOrDislike(postLikeEntity: PostLikeEntity, position: Int, isLikeClick: Boolean, isDislike: Boolean) {}
        override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {}
        override fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?) {}
        override fun onViewCountClick(viewCount: Int?, totalCount: Int) {}
        override fun onClickCreatePost() {}
        override fun onHashtagClick(newfeedHashtag: NewfeedHashtag) = hashtagConsumer(newfeedHashtag)
        override fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int) {}
    }
}
