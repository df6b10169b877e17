/*
 * Contract for searching processes: the presenter loads process data by query and type and changes
 * a favourite flag, and the view is told the results through its two success callbacks.
 */
package com.cyretro.amis.screen.process.createdprocess.searchprocess

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.process.CreatedProcessResponse

interface ISearchProcessContact{
    interface ISearchProcessView :IBaseView{
        fun getProcessDataSuccess(response: CreatedProcessResponse?)
        fun updateFavouriteSuccess(isFavourite: Boolean?)
    }
    interface ISearchProcessPresenter : IBasePresenter{
        fun getProcessData(query: String? = null, type:String? = null)
        /**
         * The favourite flag goes out as an Int, while updateFavouriteSuccess reports it back as a
         * Boolean.
         */
        fun updateFavourite(id: String? = null, proId: String? = null, isFavourite: Int? = null)
    }
}
