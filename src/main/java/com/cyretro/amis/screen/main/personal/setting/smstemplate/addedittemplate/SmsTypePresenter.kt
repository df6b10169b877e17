/*
 * Presenter for the SMS type picker that adds nothing to BasePresenter beyond supplying a plain
 * BaseModel, so it issues no data requests of its own.
 */
package com.cyretro.amis.screen.main.personal.setting.smstemplate.addedittemplate

import android.annotation.SuppressLint
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

@SuppressLint("CheckResult")
class SmsTypePresenter(view: ISmsTypeContract.ISmsTypeView, disposable: CompositeDisposable) :
    BasePresenter<ISmsTypeContract.ISmsTypeView, BaseModel>(view, disposable) {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
