/*
 * Hosts the notes screens by setting a light full-screen status bar and adding the note overview
 * fragment into flRoot of the single-container layout. It closes itself when back is pressed with
 * one back-stack entry left.
 */
package com.cyretro.amis.screen.notes

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.notes.overview.NoteOverviewFragment

import io.reactivex.disposables.CompositeDisposable

class NoteActivity : BaseActivity<BaseEmptyPresenter>() {
    override fun getPresenter(): BaseEmptyPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this);
            this.navigator
                .addFragment(R.id.flRoot, NoteOverviewFragment())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_alone
    }

    override fun onBackPressed() {
        // With one entry left, the activity finishes instead of letting the default back handling
        // pop that last entry.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish();
            return;
        }
        super.onBackPressed()
    }
}
