/*
 * Hosts a MainFragment in the activity's frmContainerPoint container and keeps it supplied with
 * access tokens from AppPreferences.cacheUser. initView builds the fragment with the cached access
 * token and a refresh lambda. That lambda calls refreshToken, stores the new token in cacheUser,
 * then passes the new access token to the fragment's refreshData. onBackPressed closes the
 * activity instead of popping when the MainFragment entry is on top.
 */
package com.cyretro.amis.screen.main.personal.point

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.login.MisaIdToken
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import vn.com.cyretro.misapoint.screens.main.MainFragment

class PointActivity : BaseActivity<BaseEmptyPresenter>() {
    var fragmentPoint: MainFragment? = null

    /**
     * Sends the cached refresh token and the decrypted "COOKIE" value to refreshMisaIdToken
     * through BaseModel.async, and hands a non-null result to callBack.
     */
    private fun refreshToken(callBack: (MisaIdToken) -> Unit) {
        try {
            val model = BaseModel()
            val disposable = CompositeDisposable()
            val apiService = ServiceRetrofit.newInstance()
            model.async(disposable,
                apiService.refreshMisaIdToken(
                    MISACommon.getStringDecrypt("COOKIE"),
                    AppPreferences.cacheUser.getMisaIdToken()?.refreshToken
                ),
                object : ICallbackResponse<MisaIdToken> {
                    override fun onSuccess(response: MisaIdToken?) {
                        // A null response returns early, so callBack runs only with a real token.
                        callBack(response ?: return)
                    }

                    override fun onFail(error: String?) {

                    }

                })
        } catch (ex: Exception) {
            // Exceptions thrown while building the request are passed to handleException and never
            // reach callBack.
            MISACommon.handleException(ex)
        }
    }

    override fun initView() {
        try {
            // If no token is cached, orEmpty gives the fragment an empty access token rather than
            // null.
            fragmentPoint = MainFragment.newInstance(
                "Platform-Newsfeed",
                AppPreferences.cacheUser.getMisaIdToken()?.accessToken.orEmpty(),
                IgnoreErrorCallback, {
                    // Refresh lambda passed to the fragment, which owns the decision about when to
                    // call it.
                    refreshToken { misaIdToken ->
                        AppPreferences.cacheUser =
                            AppPreferences.cacheUser.apply { this.setMisaIdToken(misaIdToken) }
                        // Reads the token back from cacheUser, so refreshData gets the value just
                        // stored; a null access token skips refreshData.
                        AppPreferences.cacheUser.getMisaIdToken()?.accessToken?.let {
                            fragmentPoint?.refreshData(
                                it
                            )
                        }
                    }
                }, "PRODUCT", "YOUR_APP_ID"
            )
            // fragmentPoint was assigned just above, so the non-null assertion holds here.
            navigator.addFragment(
                R.id.frmContainerPoint, fragmentPoint!!
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onBackPressed() {
        try {
            // The top back-stack entry is the last index, backStackEntryCount - 1.
            if (supportFragmentManager.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1).name == MainFragment::class.java.simpleName) {
                finish()
            } else {
                super.onBackPressed()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.point_activity
    }
}
