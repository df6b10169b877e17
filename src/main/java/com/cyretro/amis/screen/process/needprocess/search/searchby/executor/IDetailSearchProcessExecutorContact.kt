/*
 * Contract between the executor search view, which receives process results and can stop its
 * refresh indicator, and the presenter, which requests them with BaseParams.
 */
package com.cyretro.amis.screen.process.needprocess.search.searchby.executor

import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.process.ProcessEntity

import java.util.ArrayList

class IDetailSearchProcessExecutorContact {
    interface IDetailSearchProcessExecutorView : IBaseView {
        fun hideSwipeRefreshLayout()
        /**
         * The presenter passes null here when the response or its page data is missing.
         */
        fun getDetailSuccess(data: ArrayList<ProcessEntity>?)
    }

    interface IDetailSearchProcessExecutorPresenter : IBasePresenter {
        fun getDetail(param: BaseParams)
    }
}
