package com.cyretro.amis.screen.main.assistant

import android.content.Context
import com.cyretro.amis.R

/**
 * SMS template types as the SMS screens pass them on (SendSmsActivity.SMS_TYPE).
 */
object SmsTemplateType {
    /** Birthday wishes (the birthday dialog's message). */
    const val BIRTHDAY = 101

    /** The type's name as shown to the user; a type without a name here is passed as its number. */
    @JvmStatic
    fun getValueString(context: Context?, type: Int): String? =
        if (type == BIRTHDAY) context?.getString(R.string.sms_template_type_birthday) else type.toString()
}
