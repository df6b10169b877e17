/*
 * Pairs a presenter and a view for searching processes. The presenter is asked with a search type,
 * a keyword and a page index. The view receives the resulting process list, which may be null.
 */
package com.cyretro.amis.screen.process.needprocess.search.searchby

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.process.ProcessEntity

/**
 * Description : Giao tiếp presenter fragment - detail
 *
 */

class ISearchProcessByContact {


    interface ISearchProcessByPresenter : IBasePresenter {


        /**
         * pageIndex is the page being requested; the fragment below starts it at 1.
         */
        fun searchProcessBy(type: Int, keySearch: String, pageIndex: Int)
    }

    interface ISearchProcessByView : IBaseView {
        fun searchProcessBySuccess(processList: ArrayList<ProcessEntity>?)
    }
}
