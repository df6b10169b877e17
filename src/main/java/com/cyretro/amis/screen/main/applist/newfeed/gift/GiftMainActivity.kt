/*
 * Hosts SendBirthdayCardFragment for the employees named in the launching intent. A single
 * employee JSON under EMPLOYEE is used first. Failing that, a JSON list under
 * LIST_SELECTED_EMPLOYEE is parsed, and if both extras are missing or empty no fragment is placed.
 * addFragment then stacks further fragments over the content with back-stack support.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.screen.main.applist.newfeed.gift.sendbirthdaycard.SendBirthdayCardFragment

import kotlinx.android.synthetic.main.fragment_new.*

class GiftMainActivity : BaseActivity<IBasePresenter>() {

    companion object {
        /**
         * Intent extra key holding one employee as a JSON object.
         */
        const val EMPLOYEE = "EMPLOYEE"
    }

    override fun getPresenter(): IBasePresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_new
    }

    override fun initView() {
        try {
            MISACommon.setHeightStatusBar(this, heightStatusBar)
            MISACommon.setFullStatusBarLight(this)
            val employee = intent.getStringExtra(EMPLOYEE)
            if (!employee.isNullOrEmpty()) {
                // The single item is wrapped in a one-element list, so both branches hand the
                // fragment a list.
                val hrNotifyItem = MISACommon.convertJsonToObject(employee, HRNotifyItem::class.java)
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContent, SendBirthdayCardFragment.newInstance(arrayListOf(hrNotifyItem)), SendBirthdayCardFragment::class.java.simpleName)
                        .commitAllowingStateLoss()
            } else {
                var listSelectedEmployee = intent.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE)
                if (!listSelectedEmployee.isNullOrEmpty()) {
                    // The TypeToken keeps the generic list element type, which a plain class
                    // literal would lose to erasure.
                    val type = object : TypeToken<ArrayList<HRNotifyItem?>?>() {}.type
                    val listBirthday = MISACommon.convertJsonToList<HRNotifyItem>(listSelectedEmployee, type)
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.fragmentContent, SendBirthdayCardFragment.newInstance(listBirthday), SendBirthdayCardFragment::class.java.simpleName)
                            .commitAllowingStateLoss()
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    // The light status bar is set again whenever the activity comes back to the front.
    override fun onResume() {
        super.onResume()
        MISACommon.setFullStatusBarLight(this)
    }

    // This adds rather than replaces, so the current fragment stays underneath, and
    // addToBackStack(null) lets Back remove the new one. The tag comes from baseFragment.tag,
    // which is null for a fragment that has not been added yet.
    fun addFragment(baseFragment: BaseFragment<*>) {
        supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContent, baseFragment, baseFragment.tag)
                .addToBackStack(null)
                .commitAllowingStateLoss()
    }
}
