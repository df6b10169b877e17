/*
 * Presenter for the document detail screen; it adds nothing to the base presenter except supplying
 * a plain base model.
 */
package com.cyretro.amis.screen.main.applist.newfeed.detaildocuments

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class ViewDetailDocumentsPresenter(view: IViewDetailDocumentsContract.IViewDetailDocumentsView, compositeDisposable: CompositeDisposable): BasePresenter<IViewDetailDocumentsContract.IViewDetailDocumentsView, BaseModel>(view, compositeDisposable), IViewDetailDocumentsContract.IViewDetailDocumentsPresenter {
    /**
     * Returns a new plain model on every call, since this screen holds no model logic of its own.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
