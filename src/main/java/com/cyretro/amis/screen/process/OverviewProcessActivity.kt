/*
 * Hosts the process screens in one container and uses the launching Intent to choose between the
 * overview list and a single process detail. It forwards activity results to its fragments and
 * finishes itself on back press when a single back stack entry remains.
 */
package com.cyretro.amis.screen.process

import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.process.detailprocess.ProcessDetailFragment

/**
 * Giới thiệu: Mở màn hình tổng quan quy trình
 */
class OverviewProcessActivity : BaseActivity<BaseEmptyPresenter>() {
    private val PROCESS_DETAIL_ID = "Process_Id"

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_alone
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            // A missing ID_DETAIL_REQUEST reads as -1 and opens the overview; 1 opens the detail,
            // and any other value adds no fragment.
            if (intent.getIntExtra("ID_DETAIL_REQUEST", -1) == -1) {
                navigator.addFragment(
                    R.id.flRoot,
                    OverviewProcessFragment.newInstance(),
                    true
                )
            } else
                if (intent.getIntExtra("ID_DETAIL_REQUEST", -1) == 1) {
                    // The ID may arrive as an Int or a String; getIntExtra returns -1 when the
                    // extra is absent or not an Int, so the String form is tried next, e.g. "42"
                    // becomes 42.
                    val processId = intent.getIntExtra(PROCESS_DETAIL_ID, -1)
                    val procssId = if (processId == -1) {
                        intent.getStringExtra(PROCESS_DETAIL_ID)?.let {
                            // A non-numeric string throws NumberFormatException, which the catch
                            // below handles.
                            Integer.parseInt(it)
                        } ?: run {
                            // With no usable ID, the screen shows an error toast and closes before
                            // adding any fragment.
                            Toast.makeText(this, getString(R.string.ApplicationError), Toast.LENGTH_SHORT).show()
                            finish()
                            return
                        }
                    } else processId
                    navigator.addFragment(
                        R.id.flRoot,
                        ProcessDetailFragment.newInstance(procssId) {}
                    )
                }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment in the manager receives the result, whichever one started the request.
        for (i in supportFragmentManager.fragments) {
            i.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // With only one back stack entry left, the activity finishes rather than popping it.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
