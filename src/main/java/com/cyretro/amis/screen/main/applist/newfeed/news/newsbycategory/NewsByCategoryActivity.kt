/*
 * Lists one category's articles. initView reads the category from the intent, wires the list and
 * the search box, and asks the presenter for page 1. Every search text change asks again for page
 * 1 with that text. Each reply replaces the whole list and toggles the empty-state view. Tapping
 * an article opens PostDetailActivity with the post under POST_ITEM.
 */
package com.cyretro.amis.screen.main.applist.newfeed.news.newsbycategory

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.screen.main.applist.newfeed.news.NewsCategoryObject
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable

/**
 * The articles of one category (given as JSON under NewsCategoryObject's simple name), newest first,
 * narrowed by the search text; an article opens on the post detail screen.
 */
class NewsByCategoryActivity : BaseActivity<NewsByCategoryPresenter>(), INewsByCategoryContract.INewsByCategoryView {
    /**
     * The adapter reads this list in place, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private val list = ArrayList<PostEntity>()
    private lateinit var adapter: NewsByCategoryAdapter
    private var category = NewsCategoryObject()

    override fun getLayoutID(): Int = R.layout.activity_news_by_category

    override fun getPresenter(): NewsByCategoryPresenter = NewsByCategoryPresenter(this, CompositeDisposable())

    override fun initView() {
        try {
            // When the extra is missing, Gson returns null and an empty category with no ID or
            // name is used instead.
            category = Gson().fromJson(intent.getStringExtra(NewsCategoryObject::class.java.simpleName), NewsCategoryObject::class.java) ?: NewsCategoryObject()
            findViewById<TextView>(R.id.tvTitle).text = category.name
            findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
            adapter = NewsByCategoryAdapter(list) {
                val intent = Intent(this, PostDetailActivity::class.java)
                intent.putExtra("POST_ITEM", it)
                startActivity(intent)
            }
            findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            findViewById<SearchView>(R.id.searchView).setHint(R.string.search)
            // Each text change restarts from page 1 with the new search text.
            findViewById<SearchView>(R.id.searchView).setOnTextChangeConsumer { mPresenter.getNewsByCategory(category, 1, it) }
            mPresenter.getNewsByCategory(category, 1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onGetNewsSuccess(pageData: ArrayList<PostEntity>?) {
        // A reply replaces the list rather than appending, so only the latest page received is
        // shown.
        list.clear()
        list.addAll(pageData ?: arrayListOf())
        adapter.notifyDataSetChanged()
        // A null or empty reply shows lnNoData and hides nothing else.
        findViewById<View>(R.id.lnNoData).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }
}
