/*
 * Lists the mails of a send-mail trigger model in a RecyclerView, lets the user tick them, and
 * then returns the model through one of two callbacks. newInstance sets data and both callbacks
 * before the fragment is shown, and initView reads them once. Ticks change isSelect on the listed
 * DataMail entries, so the callback receives the model with the user's choice already set.
 */
package com.cyretro.amis.screen.process.addprocess.sendemail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.process.triggersendmail.DataMail
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.addprocess.sendemail.delegate.MailListDelegate

/**
 * The e-mails a send triggers: a tap ticks or unticks one. Send hands the model, the ticked mails
 * marked (isSelect), to [consumer]; leaving with Back hands it to [removeConsumer].
 */
class SendEmailProcessFragment : BaseFragment<IBasePresenter>() {
    /**
     * When null, the list is empty and neither button calls its callback.
     */
    var data: TriggerSendMailModel? = null
    var consumer: ((TriggerSendMailModel) -> Unit)? = null
    var removeConsumer: ((TriggerSendMailModel) -> Unit)? = null
    private val adapter = MultiTypeAdapter()

    companion object {
        fun newInstance(
            data: TriggerSendMailModel?,
            consumer: ((TriggerSendMailModel) -> Unit)?,
            removeConsumer: ((TriggerSendMailModel) -> Unit)?
        ) = SendEmailProcessFragment().apply {
            this.data = data
            this.consumer = consumer
            this.removeConsumer = removeConsumer
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_process_send_email

    override fun getPresenter(): IBasePresenter = object : IBasePresenter {}

    override fun initView(view: View) {
        val mails = data?.ListDataMail ?: arrayListOf()
        val rvMail = view.findViewById<RecyclerView>(R.id.rvMail)
        rvMail.layoutManager = LinearLayoutManager(context)
        adapter.register(DataMail::class.java, MailListDelegate { mail, position ->
            mail.isSelect = mail.isSelect != true
            // Redraws only the tapped row so that its tick follows the new flag.
            adapter.notifyItemChanged(position)
        })
        adapter.items = mails
        rvMail.adapter = adapter
        // Back pops this screen first and only then reports the model, so the callback runs while
        // the fragment is already leaving.
        view.findViewById<View>(R.id.ivBack).onClick {
            mActivity.onBackPressed()
            data?.let { removeConsumer?.invoke(it) }
        }
        view.findViewById<TextView>(R.id.tvSend).onClick {
            mActivity.onBackPressed()
            data?.let { consumer?.invoke(it) }
        }
    }
}
