/*
 * Sends the employee code to the recover-password service and maps the reply onto the view's
 * outcome callbacks. confirm shows a loading dialog, runs the request on the io scheduler and
 * handles the result on the main thread. The subscription goes into the shared
 * compositeDisposable, so the owner can dispose of it. Both onNext and onError hide the dialog
 * before reporting.
 */
package com.cyretro.amis.screen.login.recoverpassword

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

class RecoverPasswordPresenter: BasePresenter<IRecoverPasswordContract.IView, BaseModel>,
    IRecoverPasswordContract.IPresenter{
    constructor(view: IRecoverPasswordContract.IView, disposable: CompositeDisposable) : super(view, disposable)

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun confirm(employeeCode: String) {
        view.showDialogLoading()
        compositeDisposable.add(ServiceRetrofit.newInstance().recoverPassword(employeeCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Response<ResponseBody>>() {

                // Network or stream errors skip parsing entirely and are shown as the generic
                // application error.
                override fun onError(e: Throwable) {
                    view
                        .hideDialogLoading()
                    view
                        .unknownError()
                }

                override fun onComplete() {

                }

                override fun onNext(response: Response<ResponseBody>) {
                    view
                        .hideDialogLoading()
                    try {
                        // The body is read as a string and parsed as LoginResponse. A null body is
                        // passed on as the text "null". Any exception while reading, parsing or
                        // checking the result falls to the catch below and reports unknownError.
                        val loginResponse = MISACommon.convertJsonToObject(
                            response.body()
                                ?.string().toString(), LoginResponse::class.java
                        )
                        // success is checked before subCode. Otherwise subCode 22 goes to
                        // accountHasBeenLocked and 20 goes to employeeCodeIncorrect. Any other
                        // failure shows the text returned by errorSubCode.
                        if (loginResponse.success) {
                            view.recoverPasswordSuccess()
                        } else if (loginResponse.subCode == 22) {
                            view.accountHasBeenLocked()
                        } else if (loginResponse.subCode == 20) {
                            view.employeeCodeIncorrect()
                        } else {
                            view.showMessage(loginResponse.errorSubCode())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        view.unknownError()
                    }
                }
            }))
    }

}
