/*
 * Shows one switch backed by the CACHE_CONTACT boolean preference. initView reads the stored
 * value, shows it on the switch and then attaches listeners; each switch click writes the new
 * checked state straight back. Back pops this fragment.
 */
package com.cyretro.amis.screen.main.personal.setting.contact

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import kotlinx.android.synthetic.main.add_contact_setting_fragment.*

class AddContactSettingFragment : BaseFragment<AddContactSettingPresenter>() {

    // Holds the value read from preferences in initView; viewSwitch treats null as false.
    private var useContactCode:Boolean?=false



    private fun initListener() {
        try {
            // Consumes clicks so they don't reach the views underneath
            llContainer.setOnClickListener { }
            ivBack.setOnClickListener {
                navigator.popFragment()
            }
            swRemoveSign.setOnClickListener {
                // isChecked is read inside the click listener, so it already holds the toggled
                // state that gets saved.
                AppPreferences.setBoolean("CACHE_CONTACT",swRemoveSign.isChecked)

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private fun viewSwitch() {
       try {
           swRemoveSign.isChecked =useContactCode?: false
       }catch (e:Exception){
           MISACommon.handleException(e)
       }

    }

    override fun initView(view: View) {
        try {
            useContactCode = AppPreferences.getBoolean("CACHE_CONTACT", false)
            // Must run after the preference read, since viewSwitch shows whatever useContactCode
            // holds at that moment.
            viewSwitch()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): AddContactSettingPresenter {
        return AddContactSettingPresenter(this, compositeDisposable)

    }

    override fun getLayoutId(): Int
        = R.layout.add_contact_setting_fragment

}
