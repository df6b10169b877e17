/*
 * Sends a new password to the server and maps the reply onto the setting-password view. confirm
 * shows a loading dialog, calls changePassword on an IO thread and handles the result on the main
 * thread, hiding the dialog first. The body is parsed as a LoginResponse, and success, sub-code 3,
 * other failures and errors each reach a different view callback.
 */
package com.cyretro.amis.screen.login.settingpasword

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.login.LoginResponse
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import retrofit2.Response

class SettingPasswordPresenter(
    view: ISettingPasswordContract.IView,
    disposable: CompositeDisposable
) : BasePresenter<ISettingPasswordContract.IView,  BaseModel>(view, disposable),
    ISettingPasswordContract.IPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun confirm(password: String) {
        view.showDialogLoading()
        // The subscription goes into the shared CompositeDisposable from the constructor, so
        // clearing it cancels a request still in flight.
        compositeDisposable.add(
            ServiceRetrofit.newInstance().changePassword(password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<Response<ResponseBody>>() {
                    override fun onNext(t: Response<ResponseBody>) {
                        view.hideDialogLoading()
                        try {
                            // A missing body becomes the text "null" through toString() before
                            // parsing; anything convertJsonToObject throws lands in the catch
                            // below.
                            val loginResponse = MISACommon.convertJsonToObject(
                                t.body()?.string().toString(), LoginResponse::class.java
                            )
                            if (loginResponse.success==true)
                                view.onSettingPasswordSucceed()
                            else {
                                when (loginResponse.subCode) {
                                    // Only sub-code 3 is reported as a wrong password; every other
                                    // code is shown as the message errorSubCode() builds.
                                    3 -> {
                                        view.passwordIncorrect()
                                    }
                                    else -> {
                                        view.showMessage(loginResponse.errorSubCode())
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            view.unknownError()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Hidden here as well, because onNext does not run when the stream fails.
                        view.hideDialogLoading()
                        view.unknownError()
                    }

                    override fun onComplete() {
                    }

                })
        )
    }
}
