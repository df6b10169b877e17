/*
 * Requests a page of note documents from the API and passes the resulting list to the search
 * result view. The model's async call runs the request and reports back through the callback, and
 * both callback outcomes end in the view's success method.
 */
package com.cyretro.amis.screen.notes.search

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.notesmodule.GetDocumentPagingResponse
import com.cyretro.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class SearchNoteResultPresenter(view: ISearchNoteResult.ISearchNoteResultView, disposable: CompositeDisposable) : BasePresenter<ISearchNoteResult.ISearchNoteResultView, BaseModel>(view, disposable), ISearchNoteResult.ISearchNoteResultPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getDocumentPaging(param: GetDocumentParam?) {
        try {
            // If model is null the request is skipped and the view is not called.
            model?.async(this, apiService.getDocumentPaging(param),
                    object : ICallbackResponse<GetDocumentPagingResponse> {
                        override fun onSuccess(response: GetDocumentPagingResponse?) {
                            // A missing response, oldResponse or data falls back to an empty list.
                            view.getDocumentPagingSuccess(response?.oldResponse?.data
                                    ?: arrayListOf())
                        }

                        // A failed request is shown as an empty result list
                        override fun onFail(error: String?) {
                            view.getDocumentPagingSuccess(arrayListOf())
                        }

                    })
        } catch (e: Exception) {
            // Errors raised while starting the request reach the common handler, and the view is
            // not notified.
            MISACommon.handleException(e)
        }
    }
}
