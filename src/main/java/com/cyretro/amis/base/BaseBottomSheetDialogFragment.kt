/*
 * Provides a bottom-sheet dialog base that inflates the layout a subclass names in getLayoutId,
 * binds its views with ButterKnife and hands the root view to initView after hiding the soft
 * keyboard. Any exception from that setup goes to MISACommon.handleException instead of
 * propagating. When the view is destroyed it unbinds the views, disposes the shared
 * CompositeDisposable and unregisters from the default EventBus if registered. onCreateView must
 * run before onDestroyView, because unBinder is lateinit.
 */
package com.cyretro.amis.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import butterknife.ButterKnife
import butterknife.Unbinder
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private lateinit var unBinder: Unbinder
    lateinit var mActivity: BaseActivity<*>
    open var compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity<*>) {
            // mActivity is only assigned when the host is a BaseActivity; with any other host,
            // reading it throws UninitializedPropertyAccessException.
            this.mActivity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because it must be applied before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = activity!!.layoutInflater.inflate(getLayoutId(), container, false)
        unBinder = ButterKnife.bind(this, view)
        return view
    }

    override fun onDestroyView() {
        unBinder.unbind()
        // Once disposed, a CompositeDisposable disposes anything added to it later straight away.
        compositeDisposable.dispose()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            activity?.let { MISACommon.hideSoftKeyboard(it, view, null) }
            initView(view)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun show(manager: FragmentManager) {
        // No tag is passed, so findFragmentByTag cannot locate this dialog afterwards.
        super.show(manager, null)
    }

    abstract fun getLayoutId(): Int
    abstract fun initView(rootView: View)

}
