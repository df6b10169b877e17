package com.cyretro.amis.screen.process.needprocess.search

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon

/**
 * Hosts the search of process requests (by ID, title, performer or process), opened from the
 * search icon of the overview and of the lists.
 */
class SearchProcessActivity : BaseActivity<BaseEmptyPresenter>() {

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_alone
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            navigator.addFragment(R.id.flRoot, SearchProcessFragment.newInstance(), true)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onBackPressed() {
        // The search is the only page: going back from it closes the activity.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
