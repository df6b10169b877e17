package com.cyretro.amis.screen.process.needprocess.search

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of the process search screen; the result tabs have their own presenters.
 */
class SearchProcessPresenter(
    view: ISearchProcessContact.ISearchProcessView,
    disposable: CompositeDisposable
) : BasePresenter<ISearchProcessContact.ISearchProcessView, BaseModel>(view, disposable),
    ISearchProcessContact.ISearchProcessPresenter {

    override fun createModel(): BaseModel = BaseModel()
}
