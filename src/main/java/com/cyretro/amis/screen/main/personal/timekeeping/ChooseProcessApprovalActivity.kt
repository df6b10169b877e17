/*
 * Hosts ChooseProcessApprovalFragment inside an empty layout and returns the approver picked there
 * as an activity result. initView reads the request from intent extras and adds the fragment. The
 * fragment's callback wraps the chosen item in a one-element list, serialises it with Gson under
 * LIST_SELECTED_EMPLOYEE, sets RESULT_OK and finishes.
 */
package com.cyretro.amis.screen.main.personal.timekeeping

import android.app.Activity
import android.content.Intent
import android.view.View

import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment

class ChooseProcessApprovalActivity : BaseActivity<BaseEmptyPresenter>() {

    override fun getLayoutID(): Int {
        return R.layout.empty_layout
    }

    override fun initView() {
        MISACommon.setFullStatusBarLight(this)
        MISACommon.setHeightStatusBar(this, findViewById<View>(R.id.viewStatusBar))
        // Missing extras fall back to defaults: applicationId 0, prefix empty, Step 2. The
        // employee id falls back to the cached user's employeeID, or 0 if no cached user exists.
        navigator.addFragment(
            R.id.frRootEmpty, ChooseProcessApprovalFragment.newInstance(
                intent.getStringExtra("excludeEmployeeId"),
                intent.getIntExtra("applicationId", 0),
                intent.getIntExtra("EMPLOYEE_ID", AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID ?: 0),
                intent.getStringExtra("prefix") ?: "",
                getString(R.string.approver),
                null,
                intent.getIntExtra("Step", 2)
            ) {
                // This local intent shadows Activity.intent inside the lambda and carries only the
                // result.
                val intent = Intent()
                intent.putExtra(
                    MISAConstant.LIST_SELECTED_EMPLOYEE,
                    Gson().toJson(arrayListOf(it))
                )
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        )
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    /**
     * With one back-stack entry left, back finishes the activity instead of popping it. No
     * setResult runs on this path, so the caller receives RESULT_CANCELED.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

}
