/*
 * Provides a centred dialog base that gives subclasses an untitled dialog with a transparent
 * background, ButterKnife-bound views, a model holding the Context, a Retrofit API service and a
 * CompositeDisposable. Sizing happens in onStart, once the dialog window exists, using
 * getLayoutWidth and getLayoutHeight (WRAP_CONTENT unless overridden). Views are unbound in
 * onDestroyView, while Rx subscriptions and the EventBus registration live until onDestroy.
 * Loading indicators and error toasts are delegated to the hosting BaseActivity.
 */
package com.cyretro.amis.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import butterknife.ButterKnife
import butterknife.Unbinder
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.services.IApiService
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

abstract class BaseDialogFragment : DialogFragment() {
    private lateinit var unBinder: Unbinder
    /**
     * Receives the Context in onAttach, so it has none before the fragment is attached.
     */
    var model = BaseModel()
    fun hideDialogLoading() {
        // Needs mActivity, so it throws if the host is not a BaseActivity.
        mActivity.hideDialogLoading()
    }

    var compositeDisposable = CompositeDisposable()
    var apiService: IApiService = ServiceRetrofit.newInstance()

    lateinit var mActivity: BaseActivity<*>

    fun showDialogLoading() {
        mActivity.showDialogLoading()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        model.context = context
        if (context is BaseActivity<*>) {
            this.mActivity = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature must be requested before content is added, and the dialog's content
        // view is not set until after onCreateView.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        // Makes the window itself transparent, so only the inflated layout's own background is
        // visible.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val v = activity!!.layoutInflater.inflate(getLayoutId(), container, false)
        try {
            unBinder = ButterKnife.bind(this, v)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposal waits until onDestroy here, so subscriptions survive a view being recreated
        // while the fragment lives.
        compositeDisposable.dispose()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        unBinder.unbind()
        super.onDestroyView()

    }

    override fun onStart() {
        super.onStart()
        try {
            // Sizing is done in onStart because the dialog's window is laid out by then, and a
            // size set earlier may be overridden.
            dialog?.window?.setLayout(getLayoutWidth(), getLayoutHeight())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
        // Reset on every start, so the dialog can always be dismissed by back press or by an
        // outside touch.
        isCancelable = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    fun show(manager: FragmentManager) {
        // The simple class name is used as the tag, so an instance can be found again with
        // findFragmentByTag.
        super.show(manager, this::class.java.simpleName)
    }

    abstract fun getLayoutWidth(): Int

    open fun getLayoutHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    fun showMessage(msg: String?) {
        // Null or empty messages are ignored, so no blank toast is shown.
        if (msg != null && msg.isNotEmpty())
            MISACommon.showToastError(mActivity, msg, 1)
    }


}
