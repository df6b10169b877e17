/*
 * Contract for loading job positions: the view calls getJobPosition with request parameters, and
 * the presenter answers with onSuccessListJobPosition, whose list may be null, or with onFail,
 * which carries no error detail.
 */
package com.cyretro.amis.screen.process.addprocess.selectjobposition

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.data.param.BaseParamCAB
import java.util.ArrayList

interface IProcessJobPositionContact {
    interface IProcessJobPositionView : IBaseView {
        fun onSuccessListJobPosition(response: ArrayList<JobPositionEntity>?)
        fun onFail()
    }

    interface IProcessJobPositionPresenter : IBasePresenter {
        fun getJobPosition(body: BaseParamCAB?)
    }
}
