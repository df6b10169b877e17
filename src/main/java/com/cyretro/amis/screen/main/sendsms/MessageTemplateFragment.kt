/*
 * Shows a list of SMS templates, lets the user pick one and then leaves the screen, and reloads
 * the list when a template is added. newInstance stores the initial list and two callbacks.
 * initView registers with the default EventBus, wires the add button to AddEditTemplateActivity
 * and builds the list through initRcv. An AddSmsSuccessEvent asks the presenter to reload, and the
 * result returns through onLoadSmsTemplateSuccess. The subscription is removed in onDestroy.
 */
package com.cyretro.amis.screen.main.sendsms

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.screen.main.personal.setting.smstemplate.SmsAdapter
import com.cyretro.amis.screen.main.personal.setting.smstemplate.addedittemplate.AddEditTemplateActivity
import com.cyretro.amis.screen.main.personal.setting.smstemplate.addedittemplate.AddSmsSuccessEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MessageTemplateFragment : BaseFragment<MessageTemplatePresenter>(),
    IMessageTemplateContact.ISendSmsView {
    /**
     * Assigned in initRcv and must exist before onLoadSmsTemplateSuccess notifies it.
     */
    lateinit var adapter: SmsAdapter
    /**
     * Refilled in place by onLoadSmsTemplateSuccess rather than replaced.
     */
    var listSms = arrayListOf<SmsTemplate>()
    /**
     * Only read when initRcv builds the adapter, so later changes don't reach an existing adapter.
     */
    var showTemplateTitle = true
    private var callBack: (() -> Unit)? = null
    var consumer: ((template: SmsTemplate) -> Unit)? = null

    companion object {
        /**
         * Stores the list and both callbacks on the new instance, and initView reads them later.
         */
        fun newInstance(
            listSms: ArrayList<SmsTemplate>,
            consumer: (template: SmsTemplate) -> Unit,
            callBack: () -> Unit
        ): MessageTemplateFragment {
            val fragment = MessageTemplateFragment()
            fragment.listSms = listSms
            fragment.consumer = consumer
            fragment.callBack = callBack
            return fragment
        }

    }

    override fun initView(view: View) {
        try {
            // Paired with unregister in onDestroy, so AddSmsSuccessEvent stops arriving once the
            // fragment is destroyed.
            EventBus.getDefault().register(this)
            requireView().findViewById<TextView>(R.id.tvTagNameTitle).text =
                getString(R.string.choose_template_message)

            initRcv()
            requireView().findViewById<AppCompatImageView>(R.id.btnAdd)
                .setOnClickListener {
                    val i = Intent(activity, AddEditTemplateActivity::class.java)
                    i.putExtra("IS_ADD", true)
                    startActivity(i)
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }

    private fun initRcv() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rcvData).apply {
                layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                // Picking a template forwards it to consumer and then goes back, so callBack runs
                // only from the back icon and not on this path.
                this@MessageTemplateFragment.adapter = SmsAdapter(showTitle = showTemplateTitle, listSms, consumer = {
                    consumer?.invoke(it)
                    mActivity.onBackPressed()
                })
                adapter = this@MessageTemplateFragment.adapter
            }
            // Empty listener: clicks on the root are consumed
            requireView().findViewById<LinearLayout>(R.id.lnRoot)
                .setOnClickListener { }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack)
                .setOnClickListener {
                    callBack?.invoke()
                    mActivity.onBackPressed()
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }

    override fun getLayoutId(): Int = R.layout.fragment_sms_template
    override fun getPresenter(): MessageTemplatePresenter {
        // Passes the fragment's compositeDisposable so the presenter's requests are tied to it.
        val messageTemplatePresenter = MessageTemplatePresenter(this, compositeDisposable)
        return messageTemplatePresenter
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Any AddSmsSuccessEvent posted while registered triggers a full reload through the presenter.
     */
    @Subscribe
    fun onEvent(event: AddSmsSuccessEvent) {
        mPresenter.getAllSmsTemplate()
    }

    override fun onLoadSmsTemplateSuccess(list: ArrayList<SmsTemplate>?) {
        try {
            // A null result becomes an empty list. For example, a reload that returns three
            // templates leaves exactly those three, whatever was shown before.
            this.listSms.clear()
            this.listSms.addAll(list ?: arrayListOf())
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


}
