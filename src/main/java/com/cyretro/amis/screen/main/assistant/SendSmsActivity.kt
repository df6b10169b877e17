/*
 * Opens the SMS-sending screen. It reads employees, SMS type, content, a template and two flags
 * from the launching intent, then hosts a SendSmsFragment built from them. The employee list and
 * the template arrive as JSON strings that Gson decodes. When a template is present, its message
 * content replaces the plain content extra.
 */
package com.cyretro.amis.screen.main.assistant

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.screen.chat.entity.EmployeeEntity

class SendSmsActivity : BaseActivity<BaseEmptyPresenter>() {
    companion object {
        @JvmField
        val LIST_EMPLOYEE: String = "LIST_EMPLOYEE"

        @JvmField
        val SMS_TYPE : String = "SMS_TYPE"

        @JvmField
        val SMS_CONTENT : String = "SMS_CONTENT"

        @JvmField
        val SMS_TEMPLATE : String = "SMS_TEMPLATE"

        @JvmField
        val IS_SEND_MULTI : String = "IS_SEND_MULTI"

        @JvmField
        val IS_FROM_POC : String = "IS_FROM_POC"
    }

    override fun initView() {
        try {
            MISACommon.setStatusBarGradiant(this)
            var list = ArrayList<EmployeeEntity>()
            var smsType: String? = ""
            var smsContent: String? = ""
            var smsTemplate: SmsTemplate? = null
            var isSendMulti = false
            var isCome = false
            if (intent != null) {
                var listEmployeeStr = intent.getStringExtra(LIST_EMPLOYEE)
                // If the extra is absent or empty, or its JSON fails to parse, the list stays
                // empty and the screen still opens.
                if (!MISACommon.isNullOrEmpty(listEmployeeStr)) {
                    try {
                        val type = object : TypeToken<ArrayList<EmployeeEntity?>>() {}.type
                        list = Gson().fromJson(listEmployeeStr, type)
                    } catch (e: java.lang.Exception) {
                        MISACommon.handleException(e)
                    }
                }
                // Gson returns null for an absent template extra. The content then falls back to
                // SMS_CONTENT, and the fragment overload below that takes isCome is chosen.
                smsTemplate = Gson().fromJson<SmsTemplate>(intent.getStringExtra(SMS_TEMPLATE), SmsTemplate::class.java)
                smsType = intent.getStringExtra(SMS_TYPE)
                smsContent = if (smsTemplate != null) smsTemplate.tempateMessageContent else intent.getStringExtra(SMS_CONTENT)
                isSendMulti = intent.getBooleanExtra(IS_SEND_MULTI, false)
                isCome = intent.getBooleanExtra(IS_FROM_POC, false)
            }
            // Only one of the two inputs reaches the fragment. With a template, the template
            // overload is used and IS_FROM_POC is ignored. Without one, isCome is passed. Any
            // exception before this point skips adding the fragment.
            navigator.addFragment(
                R.id.fragmentContent,
                smsTemplate?.let { SendSmsFragment.newInstance(list, smsType, smsContent, isSendMulti, it) }
                    ?: SendSmsFragment.newInstance(list, smsType, smsContent, isSendMulti, isCome),
                false
            )
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_new
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

}
