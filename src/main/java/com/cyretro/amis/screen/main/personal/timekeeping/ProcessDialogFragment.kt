/*
 * Shows the approval process for one request. On view creation it shows a shimmer placeholder and
 * asks the server for the process graph matching `suffix`. It hands the result to
 * `ProcessStepsHandler`, which fills the list or shows an empty-state message. The request is
 * added to `compositeDisposable`, and `onDestroyView` clears it so a pending result is dropped
 * once the view is gone. `suffix` arrives only through the constructor, so `onCreate` dismisses
 * any instance the system rebuilds.
 */
package com.cyretro.amis.screen.main.personal.timekeeping

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.ProcessStep
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_process_approve.view.*

class ProcessDialogFragment(val suffix: String? = null) : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the suffix its caller
        // handed in: it closes, and the person opens it again from the request's options.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun getLayoutId(): Int = R.layout.dialog_process_approve

    override fun onDestroyView() {
        // Clearing before `super` disposes an in-flight request so its callback never reaches a
        // destroyed view.
        compositeDisposable.clear()
        super.onDestroyView()
    }

    override fun getLayoutWidth(): Int {
        // The dialog takes the full screen width minus `_50sdp`, leaving a side margin.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(
            R.dimen._50sdp
        )
    }

    override fun initView(view: View) {
        view.icClose.setOnClickListener { dismiss() }
        // The layout manager is set here, and the adapter is attached later by the handler once
        // data arrives.
        view.rcv.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        view.sflShimmer.isVisible = true
        view.sflShimmer.startShimmer()
        view.tvClose.setOnClickListener { dismiss() }
        // The handler keeps both the view, to swap shimmer, list and message, and the fragment,
        // for `suffix` and `mActivity`.
        getData(ProcessStepsHandler(view, this))
    }

    fun getData(consumer: (ArrayList<ProcessStep>?) -> Unit) {
        // A null `suffix` is sent as an empty string. Failure passes null to the consumer, so a
        // failed call and an empty result both end in the no-data state.
        BaseModel().async(
            compositeDisposable,
            ServiceRetrofit.newInstance().getProcessGraph(suffix ?: ""),
            object : ICallbackResponse<ArrayList<ProcessStep>> {
                override fun onFail(error: String?) {
                    consumer.invoke(null)
                }

                override fun onSuccess(response: ArrayList<ProcessStep>?) {
                    consumer.invoke(response)
                }
            })
    }

}
