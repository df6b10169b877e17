/*
 * Fetches SMS templates from the server, shows them in a vertical list and returns the one tapped
 * to the caller's ChooseTemplateListener. initView starts the request, and both its success and
 * failure callbacks fill listTemplate and then build the adapter, so the list is shown in either
 * case, empty on failure. smsType and the listener travel in fields rather than in the Bundle, so
 * they do not survive the fragment being recreated.
 */
package com.cyretro.amis.screen.main.assistant

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.chat.common.MISACommon
import com.cyretro.amis.services.newfeed.NewFeedAPIClient
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_choose_sms_template.*

class ChooseSmsTemplateFragment : BaseFragment<BaseEmptyPresenter>() {
    private var smsType: String? = null
    private var listTemplate: ArrayList<SmsTemplate>? = null
    private var adapter: SmsTemplateAdapter? = null
    private var mListener: ChooseTemplateListener? = null
    private val templateDisposable = CompositeDisposable()

    companion object {
        fun newInstance(smsType: String?, listener: ChooseTemplateListener?):
                ChooseSmsTemplateFragment {
            val bundle = Bundle()
            val fragment = ChooseSmsTemplateFragment()
            fragment.arguments = bundle
            fragment.smsType = smsType
            fragment.mListener = listener
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_sms_template
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        getAllTemplate()
        ivBack.setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }
    }

    private fun getAllTemplate() {
        try {
            BaseModel().async(
                templateDisposable,
                NewFeedAPIClient.newInstance().getAllSmsTemplate(),
                object : ICallbackResponse<ArrayList<SmsTemplate>> {
                    // A null body is treated as an empty list so the adapter is still built.
                    override fun onSuccess(response: ArrayList<SmsTemplate>?) {
                        listTemplate = response ?: ArrayList()
                        successCallService()
                    }

                    // Failure looks the same as having no templates, because the error text is
                    // dropped.
                    override fun onFail(error: String?) {
                        listTemplate = ArrayList()
                        successCallService()
                    }
                })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Stops an exception thrown while building the list from escaping the network callback by
    // routing it to handleException.
    private fun successCallService() {
        try {
            initData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    private fun initData() {
        rvTemplate.visibility = View.VISIBLE
        // A tap does nothing when no listener was given; otherwise the template is handed over and
        // this screen closes.
        adapter = SmsTemplateAdapter(activity) { entity ->
            if (mListener != null) {
                mListener?.onChooseTemplate(entity)
                navigator.popFragment()
            }
        }
        adapter?.setData(listTemplate)
        val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvTemplate.itemAnimator = null
        rvTemplate.layoutManager = linearLayoutManager
        rvTemplate.adapter = adapter
    }

    override fun onDestroyView() {
        // templateDisposable, the container handed to the template request, is cleared before the
        // base class tears down the view.
        templateDisposable.clear()
        super.onDestroyView()
    }

    // Receives the tapped template; the parameter is nullable, so implementers have to handle
    // null.
    interface ChooseTemplateListener {
        fun onChooseTemplate(messageEntity: SmsTemplate?)
    }
}
