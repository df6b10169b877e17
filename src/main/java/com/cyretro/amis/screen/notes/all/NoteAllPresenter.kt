/*
 * Sends the two requests NoteAllFragment makes per folder and always answers through the view's
 * success methods. A null response and a failure both become an empty list, so the view gets an
 * answer for each request that is sent. An exception thrown while building a request goes to
 * handleException, and then no callback runs.
 */
package com.cyretro.amis.screen.notes.all

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.notesmodule.GetDocumentPagingResponse
import com.cyretro.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

/**
 * Loads a folder's sub-folders and its documents for the All tab; a failure hands the view an
 * empty list.
 */
class NoteAllPresenter(view: INoteAll.INoteAllView, compositeDisposable: CompositeDisposable) :
    BasePresenter<INoteAll.INoteAllView, BaseModel>(view, compositeDisposable), INoteAll.INoteAllPresenter {

    override fun createModel(): BaseModel = BaseModel()

    override fun getAllFolderLever2(parentID: Int?) {
        try {
            // Nothing is sent when model is null.
            model?.async(this, apiService.getAllFolderLever2(parentID, true),
                object : ICallbackResponse<ArrayList<NoteFolderObject>> {
                    override fun onSuccess(response: ArrayList<NoteFolderObject>?) {
                        view.getAllFolderLever2Success(response ?: arrayListOf())
                    }

                    override fun onFail(error: String?) {
                        // The error text is dropped, and the view only sees an empty folder list.
                        view.getAllFolderLever2Success(arrayListOf())
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getDocumentPaging(param: GetDocumentParam?) {
        try {
            model?.async(this, apiService.getDocumentPaging(param),
                object : ICallbackResponse<GetDocumentPagingResponse> {
                    override fun onSuccess(response: GetDocumentPagingResponse?) {
                        // Documents are read from response.oldResponse.data; a missing link at any
                        // level gives an empty list.
                        view.getDocumentPagingSuccess(response?.oldResponse?.data ?: arrayListOf())
                    }

                    override fun onFail(error: String?) {
                        view.getDocumentPagingSuccess(arrayListOf())
                    }
                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
