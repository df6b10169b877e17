package com.cyretro.amis.screen.notes.favorite

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.amis.data.entities.notesmodule.NoteFolderObject

/**
 * The favourite documents tab: the presenter pages the documents, the view shows each page.
 */
interface INoteFavorite {
    interface INoteFavoriteView : IBaseView {
        fun getDocumentPagingSuccess(listData: ArrayList<NoteFolderObject>?)
    }

    interface INoteFavoritePresenter : IBasePresenter {
        fun getDocumentPaging(param: GetDocumentParam?)
    }
}
