/*
 * Drives the login screen: login shows a loading dialog, passes the LoginObject to LoginModel and
 * turns each ILoginCallback outcome into a view call. After a success with no tenant, it fetches
 * the UserLogin record. Unless that record marks the mobile app as installed, it then sends a
 * SaveUserOptionParam built with its defaults. Both follow-up requests run through model.async
 * with this presenter, and their failures reach neither the view nor the user.
 */
package com.cyretro.amis.screen.login

import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.login.LoginObject
import com.cyretro.amis.data.entities.login.LoginResponse
import com.cyretro.amis.data.entities.login.SaveUserOptionParam
import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.data.model.LoginModel
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient

import io.reactivex.disposables.CompositeDisposable

class LoginPresenter(view: ILoginContract.ILoginView, disposable: CompositeDisposable) :
    BasePresenter<ILoginContract.ILoginView, LoginModel>(view, disposable),
    ILoginContract.ILoginPresenter {

    private fun getUserLogin() {
        try {
            model?.async(this,
                NewFeedAPIClient.newInstance().getUserLogin(),
                object : ICallbackResponse<UserLogin?> {
                    override fun onSuccess(response: UserLogin?) {
                        // The != true test also passes when the response or its userOption is
                        // null, so a missing record still triggers the save.
                        if (response?.userOption?.isInstallMobileApp != true) {
                            saveUserOption()
                        }
                    }
                    // Empty, so a failed lookup does nothing after the success already shown.
                    override fun onFail(error: String?) {
                    }
                })
        } catch (e: Exception) {
            // Exceptions thrown while building or starting the request land here instead of
            // reaching the view.
            MISACommon.handleException(e)
        }
    }

    private fun saveUserOption() {
        try {
            model?.async(this,
                NewFeedAPIClient.newInstance().saveUserOption(SaveUserOptionParam()),
                object : ICallbackResponse<Any?> {
                    override fun onSuccess(response: Any?) {
                    }
                    override fun onFail(error: String?) {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun createModel(): LoginModel {
        return LoginModel()
    }

    override fun login(loginObject: LoginObject) {
        // Only the error, onFinish and two-factor paths hide this dialog; loginSuccess leaves it
        // showing.
        view.showDialogLoading()
        model?.login(loginObject, object : ILoginCallback {
            override fun loginError(error: String) {
                view.hideDialogLoading()
                view.showMessage(error)
            }

            override fun loginSuccess(hasTenant: Boolean, responseLogin: LoginResponse) {
                // With a tenant, the follow-up user requests are skipped and the response goes to
                // tenant selection.
                if (hasTenant) {
                    view.onSelectTernantWorking(responseLogin)
                } else {
                    view.loginSuccess()
                    getUserLogin()
                }
            }

            override fun accountError(error: Int, countFail: Int) {
                view.hideDialogLoading()
                // 22: account locked, 1: account does not exist, 17: wrong password
                when (error) {
                    22 -> {
                        view.onAccountHasBeenLocked()
                    }

                    1 -> {
                        view.onAccountNotExist()
                    }

                    17 -> {
                        view.onPasswordIncorrect(countFail)
                    }
                }
            }

            override fun onFinish() {
                view.hideDialogLoading()
            }

            // onErrorTwoFactorAuth is not overridden, so its empty default runs.
            override fun onTwoFactorAuth(login: LoginObject) {
                view.hideDialogLoading()
                view.navigateToTwoFactorScreen(login)
            }
        })
    }
}
