/*
 * Asks the service for the child folders of a given parent and reduces the answer to a single
 * folder ID for the caller. The request goes through the base model's async helper, which reports
 * back through an ICallbackResponse. The consumer gets one of two outcomes: an ID with true, or
 * null with false.
 */
package com.cyretro.amis.screen.notes.overview

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class NoteOverviewPresenter(
    view: INoteOverview.INoteOverviewView,
    disposable: CompositeDisposable
) : BasePresenter<INoteOverview.INoteOverviewView, BaseModel>(view, disposable),
    INoteOverview.INoteOverviewPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllFolderLever2(parentID: Int?, consumer: (folderID: Int?, isSuccess: Boolean) -> Unit) {
        try {
            // Because of the safe call, nothing is sent and the consumer is never called when
            // model is null. The second argument to the service is always true.
            model?.async(
                this,
                apiService.getAllFolderLever2(parentID, true),
                object : ICallbackResponse<ArrayList<NoteFolderObject>> {
                    override fun onSuccess(response: ArrayList<NoteFolderObject>?) {
                        if (response.isNullOrEmpty()) {
                            consumer(null, false)
                        } else {
                            // Only the final element counts: for three folders, the third one's
                            // documentCategoryID is passed on with true.
                            consumer(response.last().documentCategoryID, true)
                        }
                    }

                    override fun onFail(error: String?) {
                        consumer(null, false)
                    }
                }
            )
        } catch (e: Exception) {
            // Exceptions thrown while setting up the call are only handed to handleException, and
            // the consumer is not called in this case.
            MISACommon.handleException(e)
        }
    }
}
