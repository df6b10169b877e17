/*
 * Presenter for the category list screen that only creates a plain BaseModel and receives the
 * activity's compositeDisposable through its constructor.
 */
package com.cyretro.amis.screen.main.applist.newfeed.news.listcategory

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

class ListCategoryPresenter(view: IBaseView, disposable: CompositeDisposable): BasePresenter<IBaseView, BaseModel>(view, disposable) {
    override fun createModel(): BaseModel {
        return  BaseModel()
    }
}
