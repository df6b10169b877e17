/*
 * Declares an SMS type view contract that adds nothing to IBaseView.
 */
package com.cyretro.amis.screen.main.personal.setting.smstemplate.addedittemplate

import com.cyretro.amis.base.IBaseView

interface ISmsTypeContract {
    interface ISmsTypeView: IBaseView
}
