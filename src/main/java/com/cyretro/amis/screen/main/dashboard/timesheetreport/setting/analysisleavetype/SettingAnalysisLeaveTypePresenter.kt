/*
 * Serves a report settings screen with two kinds of data: the organization unit list, fetched from
 * the API, and a fixed set of time-range choices. getOrganizationUnit shows the view's loading
 * dialog and runs the request through the model's async helper. On success or failure it passes a
 * list to the view and then hides the dialog. getTimeOptions makes no server call; it builds popup
 * entries from TimeFilterEnum codes, with display names read through the given Context.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.setting.analysisleavetype

import android.content.Context
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.dashboard.timesheetreport.setting.analysisleavetype.ISettingAnalysisLeaveType.ISettingAnalysisLeaveTypePresenter
import com.cyretro.amis.screen.main.dashboard.timesheetreport.setting.analysisleavetype.ISettingAnalysisLeaveType.ISettingAnalysisLeaveTypeView
import io.reactivex.disposables.CompositeDisposable

/**
 * Binds the view contract to a BaseModel, and uses the shared CompositeDisposable held by
 * BasePresenter for the async request.
 */
class SettingAnalysisLeaveTypePresenter(
    view: ISettingAnalysisLeaveTypeView,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<ISettingAnalysisLeaveTypeView, BaseModel>(
        view,
        compositeDisposable
    ), ISettingAnalysisLeaveTypePresenter {
    /**
     * A plain BaseModel is enough because the model is used only for its async helper in
     * getOrganizationUnit.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getOrganizationUnit() {
        try {
            // The loading dialog opens before the request, and each exit path below closes it.
            view.showDialogLoading()
            model?.async(this, apiService.getOrgnizationTimesheet(),
                object : ICallbackResponse<ArrayList<OrganizationTimeSheetEntity>> {
                    override fun onFail(error: String?) {
                        // On failure the view gets an empty list rather than null, so the screen
                        // shows no units instead of keeping stale ones.
                        view.getOrganizationUnitSuccess(ArrayList())
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: ArrayList<OrganizationTimeSheetEntity>?) {
                        // The response is passed through as is and may be null, so the view must
                        // handle null as well as a list.
                        view.getOrganizationUnitSuccess(response)
                        view.hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            // This path covers exceptions thrown while starting the request; only the dialog is
            // closed, and the view gets no list.
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns 13 entries in a fixed display order: current periods, then previous periods, then
     * the two six-month ranges, with CUSTOM last.
     */
    override fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        try {
            val listTime = arrayListOf(
                ObjectPopup(code = (TimeFilterEnum.TODAY.code), name = context.getString(TimeFilterEnum.TODAY.title)),
                ObjectPopup(
                    code = (TimeFilterEnum.THIS_WEEK.code),
                    name = context.getString(TimeFilterEnum.THIS_WEEK.title)
                ),
                ObjectPopup(
                    code = (TimeFilterEnum.THIS_MONTH.code),
                    name = context.getString(TimeFilterEnum.THIS_MONTH.title)
                ),
                ObjectPopup(
                    code = (TimeFilterEnum.THIS_QUARTER.code),
                    name = context.getString(TimeFilterEnum.THIS_QUARTER.title)
                ),
                ObjectPopup(
                    code = (TimeFilterEnum.THIS_YEAR.code),
                    name = context.getString(TimeFilterEnum.THIS_YEAR.title)
                ),
                ObjectPopup(code = (TimeFilterEnum.LAST_DAY.code), name = context.getString(TimeFilterEnum.LAST_DAY.title)),
                ObjectPopup(
                    code = (TimeFilterEnum.LAST_WEEK.code),
                    name = context.getString(TimeFilterEnum.LAST_WEEK.title)
                ),
                ObjectPopup(
                    code = (TimeFilterEnum.LAST_MONTH.code),
                    name = context.getString(TimeFilterEnum.LAST_MONTH.title)
                ),
                ObjectPopup(
                    code = (TimeFilterEnum.LAST_QUARTER.code),
                    name = context.getString(TimeFilterEnum.LAST_QUARTER.title)
                ),
                ObjectPopup(
                    code = (TimeFilterEnum.LAST_YEAR.code),
                    name = context.getString(TimeFilterEnum.LAST_YEAR.title)
                ),
                ObjectPopup(
                    code = (TimeFilterEnum.FIRST_6_MONTH.code),
                    name = context.getString(TimeFilterEnum.FIRST_6_MONTH.title)
                ),
                ObjectPopup(
                    code = (TimeFilterEnum.LAST_6_MONTH.code),
                    name = context.getString(TimeFilterEnum.LAST_6_MONTH.title)
                ),
                ObjectPopup(
                    code = (TimeFilterEnum.CUSTOM.code),
                    name = context.getString(TimeFilterEnum.CUSTOM.title)
                ),
            )
            // A new list is built on each call, so the caller may change it freely.
            return listTime
        } catch (e: Exception) {
            // If a string lookup throws, for example on a missing resource id, the caller gets an
            // empty list instead of a partial one.
            MISACommon.handleException(e)
            return arrayListOf()
        }
    }

}
