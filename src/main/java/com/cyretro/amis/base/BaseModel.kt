package com.cyretro.amis.base

import android.content.Context
import android.net.ConnectivityManager
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.BackupServiceEntity
import com.cyretro.amis.data.model.LoginModel
import com.cyretro.amis.data.response.base.BaseAppResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Lớp model cơ sở: gọi API bất đồng bộ và xử lý lỗi chung (hết phiên thì đăng nhập lại).
 */
open class BaseModel {

    private var mContext: Context? = null

    /**
     * Context của màn hình; khi chưa được gán thì dùng application
     */
    var context: Context
        get() = mContext ?: AMISApplication.mInstance
        @JvmName("putContext") set(value) {
            mContext = value
        }

    fun setContext(context: Context) {
        mContext = context
    }

    /**
     * Gọi API trên luồng io, trả kết quả về luồng chính qua callback. Success = true thì trả Data
     * qua onSuccess, ngược lại qua onHandleSubCode, onFailSystemMessage và onFail. Lỗi mạng hoặc
     * HTTP đi qua onError (401 thì đăng nhập lại rồi gọi lại), không có mạng thì onErrorNetwork.
     */
    fun <T> async(
        fragment: CompositeDisposable,
        service: Observable<out BaseAppResponse<out T?>?>?,
        callback: ICallbackResponse<in T>?
    ) {
        try {
            if (service == null) {
                return
            }
            if (!isNetworkConnected()) {
                callback?.onErrorNetwork()
                callback?.onFinish()
                return
            }
            callback?.onStart()
            fragment.add(
                service.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        try {
                            if (response != null && response.success) {
                                callback?.onSuccess(response.data)
                            } else {
                                response?.let { callback?.onHandleSubCode(it.subCode) }
                                callback?.onFailSystemMessage(response?.systemMessage)
                                callback?.onFail(response?.userMessage ?: response?.systemMessage)
                            }
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                        callback?.onFinish()
                    }, { throwable ->
                        callback?.onError(throwable)
                        callback?.onFinish()
                        handleError(throwable) { async(fragment, service, callback) }
                    })
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun <T> async(
        presenter: BasePresenter<*, *>,
        callService: Observable<out BaseAppResponse<out T?>?>?,
        callback: ICallbackResponse<in T>? = null
    ) {
        async(presenter.compositeDisposable, callService, callback)
    }

    /**
     * Lỗi 401 (hết phiên) khi còn tài khoản đã cache: lưu lại lời gọi để chạy lại, rồi đăng nhập
     * lại một lần bằng tài khoản đó (LoginModel.reLogin chạy các lời gọi đã lưu khi thành công).
     */
    fun handleError(throwable: Throwable, backupService: () -> Unit) {
        try {
            if (throwable is HttpException && throwable.code() == 401
                && AppPreferences.getStringDecrypt("CACHE_MISA_ID").isNotEmpty()
                && AppPreferences.getStringDecrypt("CACHE_PASSWORD").isNotEmpty()
            ) {
                val application = AMISApplication.mInstance
                application.listBackupService.add(BackupServiceEntity(backupService))
                if (!application.needReLogin) {
                    application.needReLogin = true
                    val loginModel = LoginModel()
                    loginModel.setContext(application)
                    loginModel.reLogin {}
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = connectivityManager?.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }
}
