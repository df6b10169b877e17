/*
 * Shows company news as one tab per category. The presenter's category list becomes NewsFragment
 * pages, which are all added to frNews at once with every page but the first hidden, plus one tab
 * per category. Selecting a tab shows its page, hides the rest and asks that page for its data.
 * The list icon opens ListCategoryActivity with the categories as JSON. Pages and tabs are built
 * in the same order, so tab position i is page i, which showPage relies on.
 */
package com.cyretro.amis.screen.main.applist.newfeed.news

import android.content.Intent
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.main.applist.newfeed.news.listcategory.ListCategoryActivity
import com.google.android.material.tabs.TabLayout

/**
 * The company news of the feed: a tab per article category, each holding that category's
 * NewsFragment (loaded when first shown); the list icon opens all categories to pick from.
 */
class NewsContainerFragment : BaseFragment<NewsContainerPresenter>(), INewsContainerContract.INewsView {
    /**
     * Filled in category order, so page index i matches tab position i.
     */
    private val pages = ArrayList<NewsFragment>()
    private var categories = ArrayList<NewsCategoryObject>()

    override fun getLayoutId(): Int = R.layout.fragment_news_container

    override fun getPresenter(): NewsContainerPresenter = NewsContainerPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        view.findViewById<View>(R.id.ivBack).setOnClickListener { navigator.popFragment() }
        view.findViewById<View>(R.id.ivListCategory).setOnClickListener {
            val intent = Intent(mActivity, ListCategoryActivity::class.java)
            // Until the categories arrive, this sends an empty list.
            intent.putExtra("LIST_CATEGORY", MISACommon.convertObjectToJson(categories))
            navigator.startActivity(intent)
        }
        view.findViewById<TabLayout>(R.id.tabCategory).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showPage(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        mPresenter.getListCategory()
    }

    override fun onGetCategorySuccess(listCategory: ArrayList<NewsCategoryObject>?) {
        try {
            // A null list counts as no categories, which gives no pages and no tabs.
            categories = listCategory ?: arrayListOf()
            val tabs = requireView().findViewById<TabLayout>(R.id.tabCategory)
            val transaction = childFragmentManager.beginTransaction()
            categories.forEachIndexed { index, category ->
                val page = NewsFragment().apply { newsCategoryObject = category; isFirstTab = index == 0 }
                pages.add(page)
                transaction.add(R.id.frNews, page)
                // Only the first page stays visible until a tab is selected.
                if (index > 0) transaction.hide(page)
            }
            // The commit runs immediately, so the pages exist before the tab selection below shows
            // one and loads its data.
            transaction.commitNowAllowingStateLoss()
            // Tabs are added unselected, so adding them does not call showPage; the explicit
            // select of tab 0 on the next line does, and with no categories getTabAt(0) is null
            // and nothing happens.
            categories.forEach { tabs.addTab(tabs.newTab().setText(it.name), false) }
            tabs.getTabAt(0)?.select()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun showPage(position: Int) {
        val transaction = childFragmentManager.beginTransaction()
        pages.forEachIndexed { index, page -> if (index == position) transaction.show(page) else transaction.hide(page) }
        transaction.commitNowAllowingStateLoss()
        // getOrNull skips positions that have no page.
        pages.getOrNull(position)?.getData()
    }
}
