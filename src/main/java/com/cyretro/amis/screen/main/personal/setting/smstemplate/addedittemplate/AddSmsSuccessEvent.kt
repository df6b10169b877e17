package com.cyretro.amis.screen.main.personal.setting.smstemplate.addedittemplate

/**
 * Event for a successfully added sms template
 */
class AddSmsSuccessEvent()
