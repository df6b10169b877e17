/*
 * Base presenter that links a view to a model made by the subclass, and holds a shared disposable
 * container plus an API service built when the presenter is constructed.
 */
package com.cyretro.amis.base

import android.content.Context

import com.cyretro.amis.services.IApiService
import com.cyretro.amis.services.ServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

import org.greenrobot.eventbus.Subscribe

abstract class BasePresenter<V : IBaseView, M : BaseModel>(
    var view: V,
    disposable: CompositeDisposable
) : IBasePresenter {
    var model: M? = null
    var compositeDisposable: CompositeDisposable = disposable
    var apiService: IApiService
    /**
     * This is lateinit, so setContext must run before any read of mContext, or the read throws.
     */
    lateinit var mContext: Context

    fun setContext(context: Context) {
        mContext = context
        model?.setContext(context)
    }

    abstract fun createModel(): M

    // get event từ EventBus
    val isUseEventPost: Boolean
        get() = true

    //bắt sự kiện từ EventBus
    @Subscribe
    fun onEvent(event: Any) {}

    init {
        // createModel runs inside the base constructor, before subclass property initializers, so
        // it must not rely on them.
        model = createModel()
        apiService = ServiceRetrofit.newInstance()
    }
}
