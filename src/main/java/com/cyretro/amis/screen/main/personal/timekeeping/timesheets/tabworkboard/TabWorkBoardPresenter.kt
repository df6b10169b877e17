/*
 * Gives the work board view a presenter that adds nothing to BasePresenter, only supplying a plain
 * BaseModel; the fragment builds it in getPresenter.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.tabworkboard

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

class TabWorkBoardPresenter(view: ITabWorkBoardContact.ITabWorkBoardView, disposable: CompositeDisposable) :
    BasePresenter<ITabWorkBoardContact.ITabWorkBoardView, BaseModel>(view, disposable),
    ITabWorkBoardContact.ITabWorkBoardPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
