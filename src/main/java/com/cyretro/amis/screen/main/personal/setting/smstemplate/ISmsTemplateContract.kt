/*
 * Pairs a presenter that fetches every SMS template with a view that receives the fetched list,
 * which may be null.
 */
package com.cyretro.amis.screen.main.personal.setting.smstemplate

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate

interface ISmsTemplateContract {

    interface ISmsTemplatePresenter: IBasePresenter {
        fun getAllSmsTemplate()
    }

    interface ISmsTemplateView: IBaseView {
        fun onLoadSmsTemplateSuccess(list:ArrayList<SmsTemplate>?)
    }
}
