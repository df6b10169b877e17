/*
 * Minimal presenter used by SettingActivity and SettingFragment; it hands the view and disposable
 * to BasePresenter and supplies a plain BaseModel.
 */
package com.cyretro.amis.screen.main.personal.setting

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

class SettingPresenter(view: IBaseView, disposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, disposable) {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
