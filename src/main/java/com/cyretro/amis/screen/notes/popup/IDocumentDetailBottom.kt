/*
 * Defines the contract between the presenter and the view of a document detail bottom panel. The
 * presenter side issues five requests: insert a comment, delete a comment, list pages by parent
 * and document ID, fetch one page's content, and search by title. The view side has one success
 * callback matching each request.
 */
package com.cyretro.amis.screen.notes.popup

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.notesmodule.CommentDocumentParam
import com.cyretro.amis.data.entities.notesmodule.CommentObject
import com.cyretro.amis.data.entities.notesmodule.CommentRemoveParam
import com.cyretro.amis.data.entities.notesmodule.PageContentObject
import com.cyretro.amis.data.entities.notesmodule.PageDocumentObject
import com.cyretro.amis.data.entities.notesmodule.SearchByDocumentObject

interface IDocumentDetailBottom {
    interface IDocumentDetailBottomPresenter : IBasePresenter {
        fun insertCommentDocument(param: CommentDocumentParam?)

        /**
         * The CommentObject here has the same type as the second parameter of
         * deletePageCommentDocumentSuccess.
         */
        fun deletePageCommentDocument(param: CommentRemoveParam?, commentRemove: CommentObject?)

        /**
         * Its result arrives as a list of PageDocumentObject through getPageDocumentIDSuccess.
         */
        fun getPageDocumentID(parentID: Int?, documentID: Int?)

        fun getPageID(documentPageID: Int?)

        /**
         * Search results use the same PageDocumentObject element type as the page path list.
         */
        fun searchDocumentByTitle(param: SearchByDocumentObject?)

    }

    interface IDocumentDetailBottomView : IBaseView {
        fun insertCommentDocumentSuccess(comment: CommentObject?)

        fun deletePageCommentDocumentSuccess(comment: CommentObject?, commentRemove: CommentObject?)

     fun getPageDocumentIDSuccess(listData: java.util.ArrayList<PageDocumentObject>?)

      fun getPageIdSuccess(mPageContent: PageContentObject?)

    fun searchDocumentByTitleSuccess(mListSearchResult: ArrayList<PageDocumentObject>?)


    }
}
