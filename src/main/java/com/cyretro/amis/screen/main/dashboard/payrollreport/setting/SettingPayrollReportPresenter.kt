/*
 * Loads organization units for the payroll report settings screen and builds the list of
 * time-range choices offered there. getOrganizationUnit hands apiService's payroll organization
 * request to the model's async helper with a callback. Both success and failure end in the view's
 * getOrganizationUnitSuccess, so the view has one path to handle. getTimeOptions runs
 * synchronously, turning each TimeFilterEnum entry's title resource into text through the given
 * Context and pairing it with that entry's code. Exceptions thrown in either method go to
 * MISACommon.handleException rather than out to the caller.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.setting

import android.content.Context

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter cho màn thiết lập báo cáo lương: lấy đơn vị tổ chức và các lựa chọn thời gian
 */
class SettingPayrollReportPresenter(
    view: ISettingPayrollReport.ISettingPayrollReportView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<ISettingPayrollReport.ISettingPayrollReportView, BaseModel>(
    view,
    compositeDisposable
), ISettingPayrollReport.ISettingPayrollReportPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getOrganizationUnit() {
        try {
            // model is nullable, so when it is null no request is sent and the view never gets a
            // callback.
            model?.async(this, apiService.getOrganizationPayroll(),
                object : ICallbackResponse<ArrayList<OrganizationTimeSheetEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationTimeSheetEntity>?) {
                        // A null response is forwarded unchanged, so the view must handle both
                        // null and empty lists.
                        view.getOrganizationUnitSuccess(response)
                    }

                    override fun onFail(error: String?) {
                        // A failure becomes an empty list, so the view treats an error like having
                        // no units; the error text is dropped.
                        val listOrganization = ArrayList<OrganizationTimeSheetEntity>()
                        view.getOrganizationUnitSuccess(listOrganization)
                    }
                })
        } catch (ex: Exception) {
            // Only exceptions thrown while starting the request land here; errors reported later
            // arrive through onFail.
            MISACommon.handleException(ex)
        }
    }

    override fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        return try {
            // Twelve entries in fixed order: the four current periods, then the five past periods,
            // the two half-year ranges, and CUSTOM last; each title is resolved now, in the
            // Context's current locale.
            val listDataTime = arrayListOf(
                ObjectPopup(
                    title = context.getString(TimeFilterEnum.THIS_WEEK.title),
                    code = TimeFilterEnum.THIS_WEEK.code
                ),
                ObjectPopup(
                    title = context.getString(TimeFilterEnum.THIS_MONTH.title),
                    code = TimeFilterEnum.THIS_MONTH.code
                ),
                ObjectPopup(
                    title = context.getString(TimeFilterEnum.THIS_QUARTER.title),
                    code = TimeFilterEnum.THIS_QUARTER.code
                ),
                ObjectPopup(
                    title = context.getString(TimeFilterEnum.THIS_YEAR.title),
                    code = TimeFilterEnum.THIS_YEAR.code
                ),
                ObjectPopup(
                    title = context.getString(TimeFilterEnum.LAST_DAY.title),
                    code = TimeFilterEnum.LAST_DAY.code
                ),
                ObjectPopup(
                    title = context.getString(TimeFilterEnum.LAST_WEEK.title),
                    code = TimeFilterEnum.LAST_WEEK.code
                ),
                ObjectPopup(
                    title = context.getString(TimeFilterEnum.LAST_MONTH.title),
                    code = TimeFilterEnum.LAST_MONTH.code
                ),
                ObjectPopup(
                    title = context.getString(TimeFilterEnum.LAST_QUARTER.title),
                    code = TimeFilterEnum.LAST_QUARTER.code
                ),
                ObjectPopup(
                    title = context.getString(TimeFilterEnum.LAST_YEAR.title),
                    code = TimeFilterEnum.LAST_YEAR.code
                ),
                ObjectPopup(
                    title = context.getString(TimeFilterEnum.FIRST_6_MONTH.title),
                    code = TimeFilterEnum.FIRST_6_MONTH.code
                ),
                ObjectPopup(
                    title = context.getString(TimeFilterEnum.LAST_6_MONTH.title),
                    code = TimeFilterEnum.LAST_6_MONTH.code
                ),
                ObjectPopup(
                    title = context.getString(TimeFilterEnum.CUSTOM.title),
                    code = TimeFilterEnum.CUSTOM.code
                ),
            )
            listDataTime
        } catch (ex: Exception) {
            // If any title lookup throws, no partial list is kept and the method returns an empty
            // list, so callers must cope with zero options.
            MISACommon.handleException(ex)
            arrayListOf()
        }
    }
}
