/*
 * Defines the view and presenter contract for the note search results screen: the presenter takes
 * a document query, and the view is called back with the matching folder objects, which may be
 * null.
 */
package com.cyretro.amis.screen.notes.search

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.amis.data.entities.notesmodule.NoteFolderObject

interface ISearchNoteResult {
    interface ISearchNoteResultView : IBaseView {
        fun getDocumentPagingSuccess(listData: ArrayList<NoteFolderObject>?)

    }

    interface ISearchNoteResultPresenter : IBasePresenter {
        fun getDocumentPaging(param: GetDocumentParam?)

    }
}
