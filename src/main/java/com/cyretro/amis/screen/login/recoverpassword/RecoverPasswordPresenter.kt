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

    /**
     * The loading dialog is hidden in onError and onNext; onComplete has nothing left to do.
     */
    override fun confirm(employeeCode: String) {
        getView().showDialogLoading()
        getCompositeDisposable().add(ServiceRetrofit.newInstance().recoverPassword(employeeCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Response<ResponseBody>>() {

                override fun onError(e: Throwable) {
                    getView()
                        .hideDialogLoading()
                    getView()
                        .unknownError()
                }

                override fun onComplete() {

                }

                override fun onNext(response: Response<ResponseBody>) {
                    getView()
                        .hideDialogLoading()
                    try {
                        // A null body becomes the text "null" here; a parse or cast failure is
                        // caught below and reported as unknownError.
                        val loginResponse = MISACommon.convertJsonToObject(
                            response.body()
                                ?.string().toString(), LoginResponse::class.java
                        ) as LoginResponse
                        // success is checked first, so subCode is only consulted on failure.
                        if (loginResponse.success) {
                            getView().recoverPasswordSuccess()
                        } else if (loginResponse.subCode == 22) {
                            getView().accountHasBeenLocked()
                        } else if (loginResponse.subCode == 20) {
                            getView().employeeCodeIncorrect()
                        } else {
                            // Any other subCode falls back to the text from errorSubCode().
                            getView().showMessage(loginResponse.errorSubCode())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        getView().unknownError()
                    }
                }
            }))
    }

}
