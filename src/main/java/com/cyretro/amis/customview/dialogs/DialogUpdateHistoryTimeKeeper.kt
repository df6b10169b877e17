/*
 * newInstance stores the employee id and date. initView sends them as an
 * UpdateTimeKeeperInsertParam to the history request through BaseModel.async, with the call tied
 * to compositeDisposable. The result fills tvDes, and the only button closes the dialog.
 * onDestroyView clears compositeDisposable, disposing what it holds before the view goes.
 */
package com.cyretro.amis.customview.dialogs

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable

/**
 * The punches the timekeeper recorded for an employee on the day a timekeeper update is about,
 * one per line (TimekeeperData/get-time-keeping-history).
 */
class DialogUpdateHistoryTimeKeeper : BaseDialogFragment() {

    private var employeeID: Int? = null
    private var explanationDate: String? = null
    companion object {
        fun newInstance(employeeID: Int?, explanationDate: String?) = DialogUpdateHistoryTimeKeeper().apply {
            this.employeeID = employeeID
            this.explanationDate = explanationDate
        }
    }

    override fun getLayoutId(): Int = R.layout.modern_dialog_info

    override fun getLayoutWidth(): Int =
        MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._36sdp)

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.update_time_keeper_history)
        val tvDes = view.findViewById<TextView>(R.id.tvDes)
        view.findViewById<TextView>(R.id.tvYes).setOnClickListener { dismiss() }
        BaseModel().async(
            compositeDisposable,
            ServiceRetrofit.newInstance().getHistoryUpdateTimeKeeper(
                UpdateTimeKeeperInsertParam(employeeID = employeeID, explanationDate = explanationDate)
            ),
            object : ICallbackResponse<ArrayList<String>?> {
                override fun onSuccess(response: ArrayList<String>?) {
                    // Each returned string becomes its own line; for example, two entries give two
                    // lines. Both a null list and an empty list show the no-data text.
                    tvDes.text = if (response.isNullOrEmpty()) getString(R.string.no_data) else response.joinToString("\n")
                }

                override fun onFail(error: String?) {
                    // On failure the error text replaces the content, or the no-data text if the
                    // error is null.
                    tvDes.text = error ?: getString(R.string.no_data)
                }
            })
    }

    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
