/*
 * Minimal BaseActivity with an empty presenter; it inflates R.layout.empty_activity and does no
 * view setup.
 */
package com.cyretro.amis

import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity

class EmptyActivity : BaseActivity<BaseEmptyPresenter>() {

    override fun getPresenter(): BaseEmptyPresenter {
        // The presenter shares the base class's compositeDisposable.
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int {
        return R.layout.empty_activity
    }

    override fun initView() {

    }

}
