/*
 * Builds the feed search screen in two parts. The landing part shows recent searches and the first
 * ten hashtags. The result part is a pager with one SearchResultFragment per post type and a
 * hashtag page. Each text change calls search with the trimmed text, which switches between the
 * two parts and hands the keyword to every page. A page whose view is not made yet keeps the
 * keyword for later.
 */
package com.cyretro.amis.screen.main.applist.newfeed.search

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.newfeed.hashtag.HashtagAdapter
import com.cyretro.amis.screen.main.applist.newfeed.hashtag.HashtagDetailFragment
import com.google.android.material.tabs.TabLayout
import io.reactivex.disposables.CompositeDisposable

/**
 * The feed search (posts, groups, hashtags); IS_FOCUS_ON_GROUP opens it on the groups, IS_FOCUS_ON_INNOVATION_TAB /
 * IS_FOCUS_ON_VOTE_TAB on the ideas / polls. Before a search it offers the recent searches and the hashtags most
 * posted; a search is kept among the recent ones and runs on every page; a hashtag opens its feed.
 */
class SearchActivity : BaseActivity<SearchPresenter>(), ISearchContract.ISearchView {

    /** The result pages: posts of each type and groups (SearchResultFragment), then hashtags. */
    private val pages = listOf(
        PostType.TYPE_ALL to R.string.search_tab_all, PostType.TYPE_STATUS to R.string.search_tab_status,
        PostType.TYPE_NEWS to R.string.search_tab_news, PostType.TYPE_VOTE to R.string.search_tab_poll,
        PostType.TYPE_INNOVATION to R.string.search_tab_innovation, PostType.TYPE_GROUP to R.string.search_tab_group
    ).map { (type, title) -> SearchResultFragment(type) { openHashtag(it) } to title }
    private val hashtagPage = SearchHashtagFragment { openHashtag(it) }
    private lateinit var recentAdapter: SearchRecentAdapter

    override fun getLayoutID(): Int = R.layout.activity_search

    override fun getPresenter(): SearchPresenter = SearchPresenter(this, CompositeDisposable())

    override fun initView() {
        findViewById<View>(R.id.imgBack).setOnClickListener { finish() }
        val searchView = findViewById<SearchView>(R.id.searchView)
        searchView.setHint(R.string.search_title)
        searchView.setOnTextChangeConsumer { search(it.trim()) }
        // The search key runs the untrimmed text and stores it among the recent searches unless it
        // is empty; typing searches the trimmed text but stores nothing.
        searchView.setOnSearchConsumer { search(it); if (it.isNotEmpty()) AppPreferences.addSearchRecents(it) }

        recentAdapter = SearchRecentAdapter { searchView.etSearch.setText(it) }
        findViewById<RecyclerView>(R.id.rvRecent).apply { layoutManager = LinearLayoutManager(context); adapter = recentAdapter }
        val hashtags = arrayListOf<NewfeedHashtag>()
        findViewById<RecyclerView>(R.id.rvHashtag).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = HashtagAdapter(false, hashtags) { openHashtag(it) }
            // Only page 1 of size 10 is fetched, and a null answer leaves the list empty.
            mPresenter.getHashtagPaging(1, 10) { list -> hashtags.addAll(list ?: arrayListOf()); adapter?.notifyDataSetChanged() }
        }

        val pager = findViewById<ViewPager>(R.id.vpSearch)
        pager.adapter = PagerAdapter(supportFragmentManager).apply {
            pages.forEach { (page, title) -> addFragment(page, getString(title)) }
            addFragment(hashtagPage, getString(R.string.search_tab_hashtag))
        }
        // With 7 pages and a limit of 6 (pages.size), every page is within reach of any current
        // page, so none is dropped while the user swipes.
        pager.offscreenPageLimit = pages.size
        findViewById<TabLayout>(R.id.tabSearch).setupWithViewPager(pager)
        // Tab indexes follow pages: 5 (pages.size - 1) is groups, 4 ideas, 3 polls, 0 all. If
        // several flags are set, groups come first, then ideas.
        pager.currentItem = when {
            intent.getBooleanExtra("IS_FOCUS_ON_GROUP", false) -> pages.size - 1
            intent.getBooleanExtra("IS_FOCUS_ON_INNOVATION_TAB", false) -> 4
            intent.getBooleanExtra("IS_FOCUS_ON_VOTE_TAB", false) -> 3
            else -> 0
        }
    }

    /** Runs [key] on every page; an empty one shows the recent searches again. */
    private fun search(key: String) {
        findViewById<View>(R.id.lnLanding).visibility = if (key.isEmpty()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.lnResult).visibility = if (key.isEmpty()) View.GONE else View.VISIBLE
        // An empty key only refreshes the recent list, which may have gained an entry, and leaves
        // each page's last results in place.
        if (key.isEmpty()) return recentAdapter.notifyDataSetChanged()
        pages.forEach { it.first.search(key) }
        hashtagPage.keySearch = key
        // The hashtag page stores the key and searches right away only if its view exists.
        if (hashtagPage.view != null) hashtagPage.search()
    }

    /**
     * A hashtag's feed is added on top of the search, inside frSearchRoot.
     */
    private fun openHashtag(hashtag: NewfeedHashtag) = navigator.addFragment(R.id.frSearchRoot, HashtagDetailFragment(hashtag))
}
