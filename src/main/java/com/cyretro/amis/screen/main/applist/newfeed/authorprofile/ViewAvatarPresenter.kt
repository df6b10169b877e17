/*
 * Gives ViewAvatarActivity a presenter with no logic of its own, built on a plain BaseModel and
 * the activity's CompositeDisposable.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView

import io.reactivex.disposables.CompositeDisposable

class ViewAvatarPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :BasePresenter<IBaseView,BaseModel>(view, compositeDisposable){
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
