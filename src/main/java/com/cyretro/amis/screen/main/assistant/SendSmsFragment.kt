/*
 * Fills the content box and sends it one employee at a time. initView decodes the arguments, sets
 * the title and recipient names, sets any given content and asks the presenter for templates; a
 * template fills the box only while it is still empty. Send resets sendIndex and calls sendNext,
 * which starts the SMS app for the next employee with a number and returns; each return through
 * onActivityResult calls sendNext again, and once the list runs out the done event is posted and
 * the activity finishes.
 */
package com.cyretro.amis.screen.main.assistant

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.chat.common.ContextCommon
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.amis.screen.main.sendsms.ISendSmsContact
import com.cyretro.amis.screen.main.sendsms.SendSmsPresenter
import kotlinx.android.synthetic.main.fragment_send_sms_employee.*
import org.greenrobot.eventbus.EventBus

/**
 * SMS composer for the employees SendSmsActivity hands in: the content comes prefilled (from the
 * template or SMS_CONTENT, else the first saved template), another template can be chosen, and
 * Send opens the phone's SMS app once per employee with that employee's merge fields filled in.
 */
class SendSmsFragment : BaseFragment<SendSmsPresenter>(), ISendSmsContact.ISendSmsView {
    private var listEmployee: ArrayList<EmployeeEntity> = arrayListOf()
    private var listTemplate: ArrayList<SmsTemplate> = arrayListOf()
    private var smsContent: String? = null
    /**
     * Only passed on in OnSendSmsDone; the sending itself is the same for one or many employees.
     */
    private var isSendMulti = false

    /** Index in listEmployee of the next employee the SMS app is opened for. */
    private var sendIndex = 0

    companion object {
        const val LIST_EMPLOYEE = "LIST_EMPLOYEE"
        const val SMS_TYPE = "SMS_TYPE"
        const val SMS_CONTENT = "SMS_CONTENT"
        const val IS_SEND_MULTI = "IS_SEND_MULTI"
        const val REQUEST_CODE_SEND_SMS = 1506

        /** SendSmsActivity has already put smsTemplate's content into smsContent. */
        fun newInstance(
            list: ArrayList<EmployeeEntity>, smsType: String?, smsContent: String?,
            isSendMulti: Boolean, smsTemplate: SmsTemplate
        ): SendSmsFragment {
            // The list travels as JSON and is decoded with a TypeToken in initView; smsTemplate
            // itself is not put in the bundle.
            val fragment = SendSmsFragment()
            fragment.arguments = bundleOf(
                LIST_EMPLOYEE to list.toJson(), SMS_TYPE to smsType, SMS_CONTENT to smsContent,
                IS_SEND_MULTI to isSendMulti
            )
            return fragment
        }

        /** isCome (IS_FROM_POC) changes nothing in the composer. */
        fun newInstance(
            list: ArrayList<EmployeeEntity>, smsType: String?, smsContent: String?,
            isSendMulti: Boolean, isCome: Boolean
        ): SendSmsFragment {
            val fragment = SendSmsFragment()
            fragment.arguments = bundleOf(
                LIST_EMPLOYEE to list.toJson(), SMS_TYPE to smsType, SMS_CONTENT to smsContent,
                IS_SEND_MULTI to isSendMulti
            )
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_send_sms_employee
    }

    override fun getPresenter(): SendSmsPresenter {
        return SendSmsPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        try {
            arguments?.getString(LIST_EMPLOYEE)?.let {
                // Gson returns null for a JSON null, so the list falls back to empty.
                listEmployee = Gson().fromJson(it, object : TypeToken<ArrayList<EmployeeEntity>>() {}.type) ?: arrayListOf()
            }
            smsContent = arguments?.getString(SMS_CONTENT)
            isSendMulti = arguments?.getBoolean(IS_SEND_MULTI) ?: false
            tvTitle.text = arguments?.getString(SMS_TYPE).takeUnless { it.isNullOrEmpty() } ?: getString(R.string.send_sms_title)
            // Names are joined with ", "; a nameless employee adds an empty entry, as in "A, , B".
            tvEmployee.text = listEmployee.joinToString(", ") { it.FullName ?: "" }
            // Given content is set before the template request, so the first template cannot
            // replace it.
            if (!smsContent.isNullOrEmpty()) {
                setContent(smsContent)
            }
            // Answers arrive at onSuccessGetTemplateMessage or onFailGetTemplateMessage; until
            // then chooseTemplate reports that there are no templates.
            mPresenter.getTemplateMessage()
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                mActivity.finish()
            }
            tvChooseTemplate.setOnClickListener {
                MISACommon.disableView(it)
                chooseTemplate()
            }
            tvSend.setOnClickListener {
                MISACommon.disableView(it)
                sendIndex = 0
                sendNext()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** Shows the template's content with its old "[...]" fields turned into the "@..." keys. */
    private fun setContent(content: String?) {
        edContent.setText(MISACommon.convertSmsContentWithOldMixingField(requireContext(), content ?: ""))
        edContent.setSelection(edContent.length())
    }

    private fun chooseTemplate() {
        if (listTemplate.isEmpty()) {
            showMessage(getString(R.string.send_sms_no_template))
            return
        }
        // A pick replaces the whole content; a template without a name appears as an empty item.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.send_sms_choose_template)
            .setItems(listTemplate.map { it.tempateMessageName ?: "" }.toTypedArray()) { _, which ->
                setContent(listTemplate[which].tempateMessageContent)
            }
            .show()
    }

    /**
     * Opens the SMS app for the next employee that has a phone number (the first of several numbers
     * kept in one field with "/" or ";"); onActivityResult moves on to the one after. When none is
     * left, OnSendSmsDone is posted and the screen closes.
     */
    private fun sendNext() {
        val content = edContent.text.toString()
        // Blank content shows a message and sends nothing, leaving sendIndex where it was.
        if (content.isBlank()) {
            showMessage(getString(R.string.send_sms_content_empty))
            return
        }
        while (sendIndex < listEmployee.size) {
            // The index moves before the number is checked, so the next call, after the SMS app
            // returns, starts at the following employee.
            val employee = listEmployee[sendIndex++]
            // Takes the first non-empty number after turning "/" into ";" and trimming each part;
            // for example " / 111; 222" gives "111", and a null or all-blank field gives null.
            val phone = employee.Mobile?.replace("/", ";")?.split(";")?.map { it.trim() }?.firstOrNull { it.isNotEmpty() }
            if (phone != null) {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone"))
                // Merge fields are filled from this employee's own entity; exit_on_sent asks the
                // SMS app to come back once the message is sent.
                intent.putExtra("sms_body", ContextCommon.getSmsContentWithMixingFieldNew(requireContext(), content, employee))
                intent.putExtra("exit_on_sent", true)
                startActivityForResult(intent, REQUEST_CODE_SEND_SMS)
                return
            }
            // A single employee without a number gets a message and the screen stays open; in a
            // longer list such employees are skipped.
            if (listEmployee.size == 1) {
                showMessage(getString(R.string.not_have_phone))
                return
            }
        }
        // Reached once the list is used up, including an empty list or one where nobody has a
        // number.
        EventBus.getDefault().post(OnSendSmsDone(content, isSendMulti))
        mActivity.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so a cancelled message also moves on to the next
        // employee.
        if (requestCode == REQUEST_CODE_SEND_SMS) {
            try {
                sendNext()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun onSuccessGetTemplateMessage(response: ArrayList<SmsTemplate>?) {
        try {
            listTemplate = response ?: arrayListOf()
            // The first template is used only while the box is empty, so given or typed text is
            // kept.
            if (edContent.text.isNullOrEmpty()) {
                listTemplate.firstOrNull()?.let { setContent(it.tempateMessageContent) }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onFailGetTemplateMessage(error: String?) {
        // A failed load leaves no templates, so chooseTemplate shows its no-template message.
        listTemplate = arrayListOf()
    }

    override fun getUserNewFeedInfoDone(isSuccess: Boolean?, response: UserInfoNewFeed?) {
    }
}
