/*
 * Shows the settings menu and turns each row click into a screen change. Back finishes the host
 * activity, while the secure, SMS template, notify, language and add-contact rows each add a new
 * fragment to flSettingRoot through navigator. Every handler calls MISACommon.disableView on the
 * clicked view before acting. All listener setup sits in one try block, so an exception while
 * wiring any row goes to MISACommon.handleException and leaves the later rows without listeners.
 */
package com.cyretro.amis.screen.main.personal.setting

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.main.personal.setting.contact.AddContactSettingFragment
import com.cyretro.amis.screen.main.personal.setting.language.LanguageSettingFragment
import com.cyretro.amis.screen.main.personal.setting.secure.SecureFragment
import com.cyretro.amis.screen.main.personal.setting.smstemplate.SmsTemplateFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_setting.*

class SettingFragment : BaseFragment<SettingPresenter>() {
    private fun navigateToSettingSecureScreen() {
        // Uses the same container and arguments as the other rows, so SecureFragment is added on
        // top of this menu in flSettingRoot.
        navigator.addFragment(R.id.flSettingRoot, SecureFragment(), true, 1)
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_setting

    override fun initView(view: View) {
        try {
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                // Finishing mActivity closes the host activity and with it every settings fragment
                // added to flSettingRoot, not just this menu.
                mActivity.finish()
            }
            rlSecure.setOnClickListener {
                MISACommon.disableView(it)
                navigateToSettingSecureScreen()
            }
            rlSmsTemplate.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(R.id.flSettingRoot, SmsTemplateFragment(), true, 1)
            }
            rlNotify.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(R.id.flSettingRoot, SmsTemplateFragment(), true, 1)
            }
            rlLanguage.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.flSettingRoot,
                    LanguageSettingFragment(),
                    true,
                    1
                )
            }
            rlAddContact.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.flSettingRoot,
                    AddContactSettingFragment(),
                    true,
                    1
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // The presenter only binds this view to a plain BaseModel, and this fragment makes no
    // presenter calls.
    override fun getPresenter(): SettingPresenter {
        return SettingPresenter(this, CompositeDisposable())
    }

}
