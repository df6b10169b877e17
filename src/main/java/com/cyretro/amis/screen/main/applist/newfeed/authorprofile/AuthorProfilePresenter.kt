package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of an author's profile; the author's posts are loaded by NewFeedUserFragment's own.
 */
class AuthorProfilePresenter(view: IBaseView, disposable: CompositeDisposable) : BasePresenter<IBaseView, BaseModel>(view, disposable) {
    override fun createModel(): BaseModel = BaseModel()
}
