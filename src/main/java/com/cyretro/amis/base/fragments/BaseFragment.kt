/*
 * Links the fragment to its host BaseActivity on attach and inflates the layout. Once the view
 * exists, it builds the presenter and then the view, in that order. On destroy it releases the
 * subscriptions and EventBus registrations. Loading and message calls go to the host and do
 * nothing when the host is not a BaseActivity.
 */
package com.cyretro.amis.base.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.Navigator
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * Fragment cơ sở, cùng quy ước với BaseActivity: layout từ getLayoutId, presenter từ getPresenter
 * (gán trước initView), navigator và loading dùng chung của activity chứa nó.
 */
abstract class BaseFragment<P : IBasePresenter> : Fragment(), IBaseView {
    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: P
    /**
     * mActivity and navigator are set only when the host is a BaseActivity, which is why the
     * loading and message methods check isInitialized.
     */
    lateinit var mActivity: BaseActivity<*>
    lateinit var navigator: Navigator
    /**
     * Disposed in onDestroy; a disposed CompositeDisposable also disposes anything added to it
     * afterwards.
     */
    open var compositeDisposable: CompositeDisposable = CompositeDisposable()
    open var isHideKeyBroadWhenTouchOutSiteEditText: Boolean = true

    abstract fun getLayoutId(): Int
    abstract fun getPresenter(): P
    abstract fun initView(view: View)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity<*>) {
            mActivity = context
            navigator = Navigator(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The steps stop at the first exception, which is handled here and not rethrown.
        try {
            mPresenter = getPresenter()
            (mPresenter as? com.cyretro.amis.base.BasePresenter<*, *>)?.setContext(requireContext())
            initView(view)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        // The isInitialized check covers a view that was never created, or a getPresenter that
        // threw.
        if (this::mPresenter.isInitialized && EventBus.getDefault().isRegistered(mPresenter))
            EventBus.getDefault().unregister(mPresenter)
    }

    /**
     * Quay lại: mặc định chuyển cho activity chứa fragment
     */
    open fun onBackPressed() {
        mActivity.onBackPressed()
    }

    override fun showDialogLoading() {
        if (this::mActivity.isInitialized) mActivity.showDialogLoading()
    }

    override fun hideDialogLoading() {
        if (this::mActivity.isInitialized) mActivity.hideDialogLoading()
    }

    override fun doneDialogLoading() {
        if (this::mActivity.isInitialized) mActivity.doneDialogLoading()
    }

    override fun showMessage(message: String) {
        if (this::mActivity.isInitialized) mActivity.showMessage(message)
    }
}
