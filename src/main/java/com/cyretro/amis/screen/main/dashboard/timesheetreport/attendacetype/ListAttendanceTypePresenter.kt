/*
 * Fetches every attendance type through apiService.getAttendanceType with a default
 * AttendanceTypeParam, run via BaseModel.async. The outcome goes to the view's
 * getAllAttendanceSuccess either way: the response's pageData on success, and an empty list on
 * failure.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.attendacetype

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class ListAttendanceTypePresenter(view: IListAttendanceType.IListAttendanceTypeView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IListAttendanceType.IListAttendanceTypeView, BaseModel>(view, compositeDisposable),
    IListAttendanceType.IListAttendanceTypePresenter {
    override fun createModel(): BaseModel = BaseModel()

    override fun getAllAttendance() {
        try {
            val param = AttendanceTypeParam()
            this.model?.async(this, apiService.getAttendanceType(param), object :
                ICallbackResponse<BaseListResponse<AttendanceType>> {
                override fun onSuccess(response: BaseListResponse<AttendanceType>?) {
                    // pageData may be null here, for example when the response itself is null. The
                    // view turns null into an empty list.
                    this@ListAttendanceTypePresenter.view.getAllAttendanceSuccess(response?.pageData)
                }

                override fun onFail(error: String?) {
                    // The error text is dropped. A failed load looks to the view the same as a
                    // load that found no types.
                    this@ListAttendanceTypePresenter.view.getAllAttendanceSuccess(arrayListOf())
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
