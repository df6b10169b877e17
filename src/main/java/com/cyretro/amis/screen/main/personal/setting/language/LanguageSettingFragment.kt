/*
 * Lets the user switch the app language between English and Vietnamese. The current choice is read
 * from CacheLanguage under MISAConstant.CACHE_LANGUAGE: any value containing "en" counts as
 * English, and anything else, including null, counts as Vietnamese. initSelectedLanguage shows the
 * matching check mark, and each row click stores the new code and passes it to
 * mActivity.setLanguage, doing nothing when that language is already active.
 */
package com.cyretro.amis.screen.main.personal.setting.language

import android.content.Intent
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.screen.splash.SplashActivity
import kotlinx.android.synthetic.main.fragment_language_setting.*

class LanguageSettingFragment : BaseFragment<LanguageSettingPresenter>() {

    private fun initSelectedLanguage() {
        // For example, a stored "en" or "en-US" shows the English check, while "vi" or no stored
        // value shows the Vietnamese one.
        if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)?.contains("en") == true) {
            icCheckEn.visibility = View.VISIBLE
            icCheckvi.visibility = View.GONE
        } else {
            icCheckEn.visibility = View.GONE
            icCheckvi.visibility = View.VISIBLE
        }
    }

    // Starts SplashActivity with the task cleared, so no earlier activity remains behind it, then
    // finishes the current activity.
    private fun resetApp() {
        val i = Intent(mActivity, SplashActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(i)
        mActivity.finish()
    }

    override fun initView(view: View) {
        try {
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            initSelectedLanguage()
            rlEn.setOnClickListener {
                if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)
                        ?.contains("en") != true
                ) {
                    MISACommon.disableView(it)
                    CacheLanguage.setString(MISAConstant.CACHE_LANGUAGE, "en")
                    mActivity.setLanguage(CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE))
                }
            }
            // Vietnamese is written only when the stored value contains "en", the same test
            // initSelectedLanguage uses, so a null value already counts as Vietnamese and the
            // click does nothing.
            rlVi.setOnClickListener {
                if (CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)
                        ?.contains("en") == true
                ) {
                    MISACommon.disableView(it)
                    CacheLanguage.setString(MISAConstant.CACHE_LANGUAGE, "vi")
                    mActivity.setLanguage(CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE))
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): LanguageSettingPresenter {
        return LanguageSettingPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int
        = R.layout.fragment_language_setting

}
