/*
 * Hosts a lone group-detail screen in a standalone activity. On setup it reads the group id and
 * the join and invite flags from the launching intent, then adds a GroupDetailFragment to the root
 * container. Back presses pop inner fragments until one entry remains, then close the activity.
 */
package com.cyretro.amis.screen.main.applist.group

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.screen.main.applist.group.groupdetail.GroupDetailFragment

class EmptyGroupActivity : BaseActivity<BaseEmptyPresenter>() {

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)
    override fun getLayoutID(): Int = R.layout.activity_alone
    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            // -1 is the default when the extra is absent, so without a group id no fragment is
            // added and the layout stays empty.
            if (intent.getIntExtra(MISAConstant.GROUP_ID, -1) != -1) {
                navigator.addFragment(
                    R.id.flRoot, GroupDetailFragment.newInstance(
                        intent.getBooleanExtra(MISAConstant.SHOW_REQUEST_JOIN_GROUP, false),
                        intent.getStringExtra(MISAConstant.SENDER_NAME) ?: "",
                        intent.getBooleanExtra(MISAConstant.IS_INVITED, false),
                        intent.getIntExtra(MISAConstant.GROUP_ID, -1),
                        onInviteCallback = {},
                    )
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onBackPressed() {
        try {
            // The default behaviour pops an entry only while more than one exists; otherwise the
            // activity finishes instead of leaving an empty container.
            if (supportFragmentManager.backStackEntryCount > 1) {
                super.onBackPressed()
            } else {
                finish()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            super.onBackPressed()
        }
    }


}
