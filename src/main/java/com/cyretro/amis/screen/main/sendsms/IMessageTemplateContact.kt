/*
 * Declares the contract for loading SMS templates: the presenter's getAllSmsTemplate request ends
 * by handing the loaded list to the view.
 */
package com.cyretro.amis.screen.main.sendsms

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate

interface IMessageTemplateContact {
    interface ISendSmsView : IBaseView {
        fun onLoadSmsTemplateSuccess(list: ArrayList<SmsTemplate>?)
    }

    interface ISendSmsPresenter : IBasePresenter {
        fun getAllSmsTemplate()
    }

}
