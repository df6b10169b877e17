/*
 * Gives Gson the full type ArrayList<SmsTemplate>, which generic erasure would otherwise lose.
 */
package com.cyretro.amis.screen.main.assistant

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate

class SmsTemplateListTypeToken:TypeToken<ArrayList<SmsTemplate>>() {
}
