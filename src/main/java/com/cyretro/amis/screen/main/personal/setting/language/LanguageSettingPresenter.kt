/*
 * Minimal presenter for LanguageSettingFragment; it forwards the view and the fragment's
 * compositeDisposable to BasePresenter and creates a plain BaseModel.
 */
package com.cyretro.amis.screen.main.personal.setting.language

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

class LanguageSettingPresenter(view: IBaseView, disposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, disposable) {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
