/*
 * Defines the created-process screen's contract: the presenter loads process data and updates
 * favourites, and the view receives the list response and a nullable success flag.
 */
package com.cyretro.amis.screen.process.createdprocess

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.process.CreatedProcessResponse

interface ICreatedProcessContact {
    interface ICreatedProcessPresenter : IBasePresenter {
        /**
         * Default null arguments let callers fetch without filters.
         */
        fun getProcessData(keysearch: String? = null, categoryIds: String? = null)
        fun updateFavourite(processId: String? = null, formId: String? = null, isFavourite: Int? = null)
    }

    interface ICreatedProcessView : IBaseView {
        fun getProcessDataSuccess(response: CreatedProcessResponse?)
        fun updateFavouriteSuccess(isSuccess: Boolean?)
    }
}
