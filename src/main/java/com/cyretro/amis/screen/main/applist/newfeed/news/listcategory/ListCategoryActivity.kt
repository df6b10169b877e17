/*
 * Shows a list of news categories received as a JSON string extra, filters it by typed search
 * text, and opens the news screen for a tapped category. initView wires the header buttons, then
 * initRcv decodes the extra into listAll and copies it into listResult, which backs the adapter.
 * initSearchView then rewrites listResult in place on each debounced query, so the adapter keeps
 * showing the same list object. initRcv has to run before initSearchView, because onNext reads the
 * lateinit adapter.
 */
package com.cyretro.amis.screen.main.applist.newfeed.news.listcategory

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.main.applist.newfeed.news.NewsCategoryObject
import com.cyretro.amis.screen.main.applist.newfeed.news.newsbycategory.NewsByCategoryActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import kotlinx.android.synthetic.main.activity_list_category.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class ListCategoryActivity : BaseActivity<ListCategoryPresenter>() {
    val LIST_CATEGORY = "LIST_CATEGORY"
    /**
     * Full decoded list, kept unchanged so every query filters from the complete set.
     */
    var listAll: ArrayList<NewsCategoryObject>? = null
    /**
     * Mutable list the adapter displays; it is cleared and refilled rather than replaced.
     */
    var listResult: ArrayList<NewsCategoryObject>? = null
    lateinit var adapter: CategoryGridAdapter
    private fun hideKeyBroad() {
        try {
            // Clearing the text also feeds the search stream, which restores the full list after
            // the debounce, unless the text was already empty.
            searchView.etSearch.setText("")
            MISACommon.hideSoftKeyboard(this)
            this.rlSearch.visibility = RelativeLayout.INVISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv() {
        try {
            val listCategory =
                intent.getStringExtra(LIST_CATEGORY)?.let {
                    MISACommon.convertJsonToList<NewsCategoryObject>(
                        it,
                        object : TypeToken<ArrayList<NewsCategoryObject>>() {}.type
                    )
                }
            listAll = listCategory
            listResult = ArrayList()
            listAll?.let { listResult?.addAll(it) }
            adapter = CategoryGridAdapter(listResult ?: ArrayList()) {
                MISACommon.hideSoftKeyboard(this)
                val intent = Intent(this, NewsByCategoryActivity::class.java)
                // The tapped category is passed on as JSON, keyed by the class's simple name.
                intent.putExtra(NewsCategoryObject::class.java.simpleName, Gson().toJson(it))
                this.startActivity(intent)
            }
            rvData.adapter = adapter
            rvData.layoutManager = LinearLayoutManager(this)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initSearchView() {
        searchView.visibleCancelButton = true
        searchView.setHint(R.string.search)
        searchView.onCancelConsumer = {
            hideKeyBroad()
        }
        // RxBinding's textChanges emits the current text on subscribe; skip(1) drops that first
        // value after the debounce. For example, quickly typing "tin" yields a single
        // onNext("tin") 500 ms after the last key.
        compositeDisposable.add(
            RxTextView.textChanges(searchView.etSearch)
                .map { viewChanged -> viewChanged.toString() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .skip(1)
                .subscribeWith(object : DisposableObserver<String>() {
                    override fun onNext(t: String) {
                        // Both the name and the query are lower-cased and stripped of accents,
                        // then matched as a substring. A name that yields null is excluded by the
                        // == true check.
                        if (t.length > 0) {
                            listResult?.clear()
                            // accent-insensitive, case-insensitive match on the category name
                            listResult?.addAll(listAll?.filter { element ->
                                MISACommon.stripAcents(element.name?.toLowerCase())?.contains(
                                    MISACommon.stripAcents(t.toLowerCase()).toString()
                                ) == true
                            } as ArrayList<NewsCategoryObject>)
                        } else {
                            listResult?.clear()
                            listAll?.let { listResult?.addAll(it) }
                        }
                        // Shows the no-data panel when nothing is left to show after filtering.
                        if(adapter.itemCount==0){
                            lnNoData.visibility= View.VISIBLE
                        }
                        else{
                            lnNoData.visibility= View.GONE
                        }
                        adapter.notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }
                }
                )
        )
    }

    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, heightStatusBar)
            MISACommon.setFullStatusBarLight(this)
            icBack.setOnClickListener {
                finish()
            }
            // Opens the hidden search bar and moves focus and the keyboard into its field.
            ivSearchCategory.setOnClickListener {
                this.rlSearch.visibility = RelativeLayout.VISIBLE
                searchView.etSearch.requestFocus()
                MISACommon.showKeyboardWithEditText(searchView.etSearch)
            }
            // Builds the adapter before the search subscription can use it.
            initRcv()
            initSearchView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ListCategoryPresenter {
        return ListCategoryPresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int =R.layout.activity_list_category

}
