/*
 * Logs the user in with a chosen tenant and then checks a per-user mobile-app option.
 * loginWithTenant shows a loading dialog and calls the model; on success it stores the tenant's
 * code, name, tax code and ID in AppPreferences, notifies the view, and starts getUserLogin.
 * getUserLogin reads the user's option flag and, when it is false or absent, calls saveUserOption
 * with a default parameter object.
 */
package com.cyretro.amis.screen.login.selectternant

import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.login.ListTenantItem
import com.cyretro.amis.data.entities.login.RequestTenantLogin
import com.cyretro.amis.data.entities.login.SaveUserOptionParam
import com.cyretro.amis.data.entities.login.TernantResponse
import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.data.model.LoginModel
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable

class TernantPresenter(
    view: ITernantContract.ITernantView,
    disposable: CompositeDisposable
) : BasePresenter<ITernantContract.ITernantView, LoginModel>(view, disposable),
    ITernantContract.ITernantPresenter {

    /**
     * Mục đích: kiểm tra xem user đã được set tính năng có tải ứng dụng chưa
     * response : UserOption.isInstallMobileApp
     */
    private fun getUserLogin() {
        try {
            // The model is nullable, so when it is null no request is made; exceptions thrown
            // while building the call are passed to MISACommon.handleException.
            model?.async(
                this,
                NewFeedAPIClient.newInstance().getUserLogin(),
                object : ICallbackResponse<UserLogin> {
                    override fun onSuccess(response: UserLogin?) {
                        // A null response, null userOption or null flag all count as false, so
                        // each of these cases leads to saveUserOption being called.
                        val isInstallMobileApp = response?.userOption?.isInstallMobileApp ?: false

                        if (!isInstallMobileApp) {
                            // gọi api
                            saveUserOption()
                        }

                    }

                    override fun onFail(error: String?) {

                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Mục đích: gọi api lưu tuỳ chọn của user
     */
    private fun saveUserOption() {
        try {
            // A freshly constructed SaveUserOptionParam is sent with no fields set here, and
            // neither callback reads the result.
            model?.async(
                this,
                NewFeedAPIClient.newInstance().saveUserOption(SaveUserOptionParam()),
                object : ICallbackResponse<Any> {
                    override fun onFail(error: String?) {

                    }

                    override fun onSuccess(response: Any?) {
                        // nothing
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun loginWithTenant(requestTenantLogin: RequestTenantLogin, ternant: ListTenantItem, callBackFail: (() -> Unit)?) {
        view.showDialogLoading()
        // The loading dialog shown above is hidden in onFail and again in onFinish.
        model?.loginWithTenant(
            requestTenantLogin,
            object : ICallbackResponse<TernantResponse> {
                override fun onSuccess(response: TernantResponse?) {
                    // COMPANY_CODE and TENANT_CODE are both written from the same tenantCode
                    // value.
                    AppPreferences.setString("COMPANY_CODE", ternant.tenantCode)
                    AppPreferences.setString("COMPANY_NAME", ternant.tenantName)
                    AppPreferences.setString("COMPANY_TAX_CODE", ternant.tax)
                    AppPreferences.setString("TENANT_ID", ternant.tenantID)
                    AppPreferences.setString("TENANT_CODE", ternant.tenantCode)
                    // The view is told about the login before the user-option check starts, so
                    // that request runs after loginSuccess returns.
                    view.loginSuccess()
                    getUserLogin()
                }

                override fun onFail(error: String?) {
                    // The caller's failure callback runs before the dialog is hidden.
                    callBackFail?.invoke()
                    view.hideDialogLoading()
                }

                override fun onFinish() {
                    view.hideDialogLoading()

                }
            }
        )
    }

    /**
     * Supplies the LoginModel that BasePresenter exposes as the nullable model used above.
     */
    override fun createModel(): LoginModel {
        return LoginModel()
    }
}
