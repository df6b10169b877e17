/*
 * Drives the second login step: it shows a loading dialog and hands OTP login, alternative-way
 * login, code resend and tenant login to a LoginModel. It turns the model's callbacks into calls
 * on the attached view. The model comes from createModel, and the view and disposable container go
 * to BasePresenter. Both are read as nullable, so a call is skipped when either is null. A
 * successful tenant login also writes the chosen tenant's details into AppPreferences before the
 * view is told.
 */
package com.cyretro.amis.screen.login.twoverification

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.login.ListTenantItem
import com.cyretro.amis.data.entities.login.LoginObject
import com.cyretro.amis.data.entities.login.LoginResponse
import com.cyretro.amis.data.entities.login.LoginWithOTPAnotherWay
import com.cyretro.amis.data.entities.login.OTPEntity
import com.cyretro.amis.data.entities.login.RequestTenantLogin
import com.cyretro.amis.data.entities.login.ResendOTPEntity
import com.cyretro.amis.data.entities.login.TernantResponse
import com.cyretro.amis.data.entities.login.TokenEntity
import com.cyretro.amis.data.model.LoginModel
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.login.ILoginCallback
import com.cyretro.amis.screen.login.twoverification.ITwoFactorAuthContact.ITwoFactorAuthPresenter
import com.cyretro.amis.screen.login.twoverification.ITwoFactorAuthContact.ITwoFactorAuthView
import io.reactivex.disposables.CompositeDisposable

class TwoFactorAuthPresenter(
    view: ITwoFactorAuthView, disposable: CompositeDisposable
) : BasePresenter<ITwoFactorAuthView, LoginModel>(view, disposable),
    ITwoFactorAuthPresenter {

    /**
     * Shows the loading dialog, then lets the model run the OTP login. The anonymous
     * ILoginCallback forwards success, message errors and two-factor errors to the view, and hides
     * the dialog on account errors and on finish.
     */
    override fun onLoginWithOTP(login: LoginObject, body: OTPEntity) {
        try {
            view?.showDialogLoading()
            model?.asyncLoginOTP(login, body, object : ILoginCallback {
                override fun accountError(error: Int, countFail: Int) {
                    view?.hideDialogLoading()
                }

                override fun loginError(error: String) {
                    view?.showMessage(error)
                }

                override fun loginSuccess(
                    hasTenant: Boolean,
                    responseLogin: LoginResponse
                ) {
                    view?.onSuccessLogin(hasTenant,responseLogin)
                }

                override fun onFinish() {
                    view?.hideDialogLoading()
                }

                // Passes the sub-code and error code through unchanged, either possibly null, so
                // the view decides how to react to each two-factor failure.
                override fun onErrorTwoFactorAuth(subCode:String?,errorCode:Int?) {
                    view?.onErrorTwoFactorAuth(subCode,errorCode)
                }

            })
        } catch (e: Exception) {
            // Exceptions thrown while starting the request are handed to MISACommon instead of
            // reaching the caller.
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends the token through apiService.loginWithOTPAnotherWay via the model's generic async
     * helper. This method shows no loading dialog itself, but onFinish hides one.
     */
    override fun loginWithOTPAnotherWay(body: TokenEntity) {
        try {
            model?.async(this, apiService.loginWithOTPAnotherWay(body),
                object : ICallbackResponse<LoginWithOTPAnotherWay> {
                    override fun onSuccess(response: LoginWithOTPAnotherWay?) {
                        view?.onSuccessLoginWithOTPAnotherWay(response)
                    }

                    override fun onFail(error: String?) {
                        view?.onFail(error)
                    }

                    override fun onFinish() {
                        // Runs the interface's default onFinish behaviour before hiding the
                        // dialog.
                        super.onFinish()
                        view?.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun resendOTP(body: ResendOTPEntity) {
        try {
            // The result of resending the code is not reported to the view
            model?.async(this, apiService.resendOTP(body),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                    }

                    override fun onFail(error: String?) {
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Supplies the LoginModel that BasePresenter exposes as model for every request made here.
     */
    override fun createModel(): LoginModel {
        return LoginModel()
    }

    /**
     * Logs in against the selected tenant. requestTenantLogin goes to the model, while ternant is
     * only read on success to fill the preferences.
     */
    override fun loginWithTenant(
        requestTenantLogin: RequestTenantLogin,
        ternant: ListTenantItem,
        callBackFail: (() -> Unit)?
    ) {
        view?.showDialogLoading()
        model?.loginWithTenant(requestTenantLogin, object : ICallbackResponse<TernantResponse> {
            override fun onSuccess(response: TernantResponse?) {
                // tenantCode is stored under both COMPANY_CODE and TENANT_CODE, so code reading
                // either key gets the same value.
                AppPreferences.setString("COMPANY_CODE", ternant.tenantCode)
                AppPreferences.setString("COMPANY_NAME", ternant.tenantName)
                AppPreferences.setString("TENANT_ID", ternant.tenantID)
                AppPreferences.setString("COMPANY_TAX_CODE", ternant.tax)
                AppPreferences.setString("TENANT_CODE", ternant.tenantCode)
                view?.loginTernantSuccess()
            }

            override fun onFail(error: String?) {
                // The optional callBackFail runs before the message is shown; when it is null, the
                // safe call skips it.
                callBackFail?.invoke()
                // A null or empty error is replaced by the ApplicationError string, so a message
                // appears even when no error text arrives.
                view?.showMessage(
                    if (error.isNullOrEmpty()) AMISApplication.mInstance.getString(
                        R.string.ApplicationError
                    ) else error
                )
                view?.hideDialogLoading()
            }

            override fun onFinish() {
                // The dialog is hidden here as well as in onFail, so it closes after both
                // outcomes.
                view?.hideDialogLoading()
            }
        })
    }
}
