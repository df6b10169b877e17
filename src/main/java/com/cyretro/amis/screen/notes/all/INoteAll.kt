/*
 * Defines the contract between the all-notes view and its presenter. The presenter takes a parent
 * folder ID or document paging parameters and reports results to the view's matching success
 * callbacks, each of which may receive null.
 */
package com.cyretro.amis.screen.notes.all

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.amis.data.entities.notesmodule.NoteFolderObject

interface INoteAll {
    interface INoteAllView : IBaseView {
        fun getAllFolderLever2Success(listData: ArrayList<NoteFolderObject>?)
        fun getDocumentPagingSuccess(listData: ArrayList<NoteFolderObject>?)
    }

    interface INoteAllPresenter : IBasePresenter {
        fun getAllFolderLever2(parentID: Int?)
        fun getDocumentPaging(param: GetDocumentParam?)
    }
}
