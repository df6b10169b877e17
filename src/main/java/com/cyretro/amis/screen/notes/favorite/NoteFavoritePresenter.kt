/*
 * Fetches a page of documents for the favorite-notes list and passes the result to the view.
 * getDocumentPaging sends the request through the model's async helper with this presenter and an
 * inline callback. Success and failure both end in the view's getDocumentPagingSuccess, so the
 * view always gets a list, never an error.
 */
package com.cyretro.amis.screen.notes.favorite

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.notesmodule.GetDocumentPagingResponse
import com.cyretro.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.notes.favorite.INoteFavorite.INoteFavoritePresenter
import com.cyretro.amis.screen.notes.favorite.INoteFavorite.INoteFavoriteView
import io.reactivex.disposables.CompositeDisposable

class NoteFavoritePresenter(iNoteFavoriteView: INoteFavoriteView, compositeDisposable: CompositeDisposable) :
    BasePresenter<INoteFavoriteView, BaseModel>(iNoteFavoriteView, compositeDisposable),
    INoteFavoritePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getDocumentPaging(param: GetDocumentParam?) {
        try {
            // If model is null, no request is made and the view gets no callback at all.
            model?.async(
                this,
                apiService.getDocumentPaging(param),
                object : ICallbackResponse<GetDocumentPagingResponse> {
                    override fun onSuccess(response: GetDocumentPagingResponse?) {
                        // A null response, oldResponse or data becomes a new empty ArrayList.
                        view.getDocumentPagingSuccess(response?.oldResponse?.data ?: arrayListOf())
                    }

                    override fun onFail(error: String?) {
                        // A failure reaches the view as an empty list, and the error text is not
                        // passed on.
                        view.getDocumentPagingSuccess(arrayListOf())
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
