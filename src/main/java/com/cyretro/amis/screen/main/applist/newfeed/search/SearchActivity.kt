package com.cyretro.amis.screen.main.applist.newfeed.search

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity

/**
 * The feed search (posts, groups, hashtags); IS_FOCUS_ON_GROUP opens it on the groups.
 */
class SearchActivity : BaseActivity<BaseEmptyPresenter>() {
    override fun getLayoutID(): Int = R.layout.activity_search

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    override fun initView() {
        findViewById<android.view.View>(R.id.imgBack).setOnClickListener { finish() }
    }
}
