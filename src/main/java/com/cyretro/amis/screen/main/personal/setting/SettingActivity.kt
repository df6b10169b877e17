/*
 * Hosts the settings screens: on setup it sizes the status-bar spacer, applies a light full status
 * bar and places SettingFragment into flSettingRoot, the container that every settings sub-screen
 * is later added to.
 */
package com.cyretro.amis.screen.main.personal.setting

import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity<SettingPresenter>(){
    override fun getLayoutID()=R.layout.activity_setting
    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, viewStatusBar)
            MISACommon.setFullStatusBarLight(this)
            navigator.addFragment(R.id.flSettingRoot, SettingFragment(), false, 0)
        } catch (e: Exception) {
            // An exception from any setup step is passed to MISACommon.handleException instead of
            // escaping initView.
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): SettingPresenter {
        return SettingPresenter(this, CompositeDisposable())
    }
}
