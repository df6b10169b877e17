/*
 * Pairs the view callbacks and presenter requests of the add/edit SMS template screen: the view
 * hears of a saved template and of loaded SMS types, and the presenter saves or deletes templates.
 */
package com.cyretro.amis.screen.main.personal.setting.smstemplate.addedittemplate

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.data.entities.smstemplate.SmsType

interface IAddEditTemplateContract {
    interface IAddEditTemplateView: IBaseView{
        fun onAddSmsSuccess(smsTemplate: SmsTemplate)
        fun onGetSmsTypeSuccess(list: List<SmsType>)
    }

    interface IAddEditTemplatePresenter: IBasePresenter{
        fun callServiceInsertUpdateTemplate(smsTemplate: SmsTemplate)
        fun deleteSmsTemplate(messageId: Int)
    }
}
