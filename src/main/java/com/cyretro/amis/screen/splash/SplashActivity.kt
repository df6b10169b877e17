package com.cyretro.amis.screen.splash

import android.content.Intent
import android.os.Handler
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.login.LoginActivity
import com.cyretro.amis.screen.main.MainActivity
import io.reactivex.disposables.CompositeDisposable

class SplashActivity : BaseActivity<SplashPresenter>(), ISplashContract.ISplashView {
    override fun getLayoutID(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        MISACommon.setFullStatusBar(this)
        findViewById<TextView>(R.id.tvCopyRight).text = HtmlCompat.fromHtml(
            java.lang.String.format(
                getString(R.string.copyright2), "2012", "2022"
            ), 0
        )
        // Go straight to the main screen only when a full saved login exists
        if (!AppPreferences.getStringDecrypt("COOKIE")
                .equals("") &&
            MISACommon.getStringData(AppPreferences.getStringDecrypt("CACHE_MISA_ID")).isNotEmpty() &&
            MISACommon.getStringData(AppPreferences.getStringDecrypt("CACHE_PASSWORD")).isNotEmpty() &&
            AppPreferences.getBoolean("LOGIN_SUCCESS", false)
        ) {
            // The main screen opens only if the presenter invokes this callback, which it skips
            // for a 401 and for errors that are neither HTTP nor socket ones.
            mPresenter.checkCurrentUser {
                startMainActivity()
            }
        } else {
            startLoginActivity()
        }
    }

    override fun getPresenter(): SplashPresenter {
        // Each presenter gets a new CompositeDisposable of its own.
        return SplashPresenter(this, CompositeDisposable())
    }

    private fun startLoginActivity() {
        try {
            Handler().postDelayed({
                navigator.startActivity(LoginActivity::class.java)
                finish()
            }, 1000)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun startMainActivity() {
        try {
            val intent = Intent(this, MainActivity::class.java)
            // Push extras are copied only when FROM_PUSH is true and a non-empty payload is
            // present.
            if (this.intent != null && this.intent.getBooleanExtra("FROM_PUSH", false)) {
                val data = this.intent.getStringExtra("PUSH_DATA_FROM_PUSH")
                if (!data.isNullOrEmpty()) {
                    intent.putExtra("FROM_PUSH", true)
                    intent.putExtra("PUSH_DATA_FROM_PUSH", data)
                }
            }
            // A detected deep link travels to the main screen as JSON under POST_ENTITY, which
            // BaseActivity.processDeepLink opens there.
            MISACommon.checkDeepLink(this.intent, this)?.apply {
                intent.putExtra("POST_ENTITY", MISACommon.convertObjectToJson(this))
            }

            // The extras are put on the intent before the delay, so they are already set when the
            // Handler fires.
            Handler().postDelayed({
                navigator.startActivity(intent)
                finish()
            }, 1000)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
