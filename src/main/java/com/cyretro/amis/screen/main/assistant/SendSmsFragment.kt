package com.cyretro.amis.screen.main.assistant

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.screen.chat.common.MISACommon
import com.cyretro.amis.screen.chat.entity.EmployeeEntity

/**
 * Writes an SMS to one or more colleagues: the recipients (removable), the text (typed or taken
 * from a template), a preview per recipient, and sending through the phone's SMS app.
 */
class SendSmsFragment : BaseFragment<BaseEmptyPresenter>() {
    private var listEmployee: ArrayList<EmployeeEntity> = arrayListOf()
    private var smsType: String? = null
    private var smsContent: String? = null
    private var smsTemplate: SmsTemplate? = null
    private var isSendMulti = false
    private var isFromPoc = false
    private var adapter: EmployeeSendSmsAdapter? = null

    companion object {
        fun newInstance(list: ArrayList<EmployeeEntity>, smsType: String?, smsContent: String?, isSendMulti: Boolean, template: SmsTemplate): SendSmsFragment =
            newInstance(list, smsType, smsContent, isSendMulti, false).apply { smsTemplate = template }

        fun newInstance(list: ArrayList<EmployeeEntity>, smsType: String?, smsContent: String?, isSendMulti: Boolean, isFromPoc: Boolean): SendSmsFragment {
            val fragment = SendSmsFragment()
            fragment.listEmployee = list
            fragment.smsType = smsType
            fragment.smsContent = smsContent
            fragment.isSendMulti = isSendMulti
            fragment.isFromPoc = isFromPoc
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_send_sms

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            adapter = EmployeeSendSmsAdapter(activity, object : EmployeeSendSmsAdapter.IEmployeeSendSmsAdapterListener {
                override fun onEnableRemove(position: Int) {}
                override fun onRemoveDone() {
                    view.findViewById<TextView>(R.id.tvRecipientCount).text = listEmployee.size.toString()
                }
            })
            adapter?.data = listEmployee
            view.findViewById<RecyclerView>(R.id.rcvEmployee).layoutManager = LinearLayoutManager(activity)
            view.findViewById<RecyclerView>(R.id.rcvEmployee).adapter = adapter
            view.findViewById<TextView>(R.id.tvRecipientCount).text = listEmployee.size.toString()
            view.findViewById<EditText>(R.id.edtSmsContent).setText(smsTemplate?.tempateMessageContent ?: smsContent ?: "")
            view.findViewById<ImageView>(R.id.ivBack).setOnClickListener { mActivity.finish() }
            view.findViewById<TextView>(R.id.tvChooseTemplate).setOnClickListener {
                navigator.addFragment(R.id.fragmentContent, ChooseSmsTemplateFragment.newInstance(smsType, object : ChooseSmsTemplateFragment.ChooseTemplateListener {
                    override fun onChooseTemplate(messageEntity: SmsTemplate?) {
                        smsTemplate = messageEntity
                        view.findViewById<EditText>(R.id.edtSmsContent).setText(messageEntity?.tempateMessageContent ?: "")
                    }
                }))
            }
            view.findViewById<TextView>(R.id.tvPreview).setOnClickListener {
                navigator.addFragment(R.id.fragmentContent, PreviewSmsFragment.newInstance(listEmployee, content(), object : PreviewSmsFragment.PreviewListener {
                    override fun onSend() {
                        send()
                    }
                }))
            }
            view.findViewById<TextView>(R.id.btnSendSms).setOnClickListener { send() }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun content(): String = requireView().findViewById<EditText>(R.id.edtSmsContent).text.toString()

    /** Hands the text and every recipient's number to the phone's SMS app. */
    fun send() {
        val numbers = listEmployee.mapNotNull { it.Mobile?.takeIf { number -> number.isNotBlank() } }
        if (numbers.isEmpty()) {
            showMessage(getString(R.string.send_sms_no_number))
            return
        }
        startActivity(
            Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers.joinToString(";")))
                .putExtra("sms_body", content())
        )
    }
}
