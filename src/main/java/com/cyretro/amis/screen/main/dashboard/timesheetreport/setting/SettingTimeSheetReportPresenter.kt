/*
 * Serves the timesheet report settings screen in two ways. It loads organization units through the
 * model's async helper and apiService, wrapping the request in the view's loading dialog. It also
 * builds the fixed list of time filter popup entries from TimeFilterEnum codes and localized
 * titles. The dialog is shown before the request starts and hidden in each callback and in the
 * catch block.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.setting

import android.content.Context
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class SettingTimeSheetReportPresenter(
    view: ISettingTimeSheetReport.ISettingTimeSheetReportView,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<ISettingTimeSheetReport.ISettingTimeSheetReportView, BaseModel>(
        view,
        compositeDisposable
    ),
    ISettingTimeSheetReport.ISettingTimeSheetReportPresenter {
    /**
     * A plain BaseModel is enough here because this presenter only uses its async helper.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getOrganizationUnit() {
        try {
            // The loading dialog opens before the request is handed to the model, and each
            // callback closes it after delivering the result.
            view.showDialogLoading()
            // The ?. call skips the request when model is null, and then neither callback runs to
            // hide the dialog.
            model?.async(
                this,
                apiService.getOrgnizationTimesheet(),
                object : ICallbackResponse<ArrayList<OrganizationTimeSheetEntity>> {
                    // A failure is reported as an empty list, so the view takes the same path as a
                    // success with no units. The error text is dropped.
                    override fun onFail(error: String?) {
                        view.getOrganizationUnitSuccess(arrayListOf())
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: ArrayList<OrganizationTimeSheetEntity>?) {
                        // The response is passed through unchanged, so the view must handle null
                        // as well as an empty list.
                        view.getOrganizationUnitSuccess(response)
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            // This catches exceptions thrown while starting the request, so the dialog opened
            // above is not left showing.
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns thirteen entries in the order written here. Each entry's code comes from its
     * TimeFilterEnum value, and its title comes from resolving that value's string resource with
     * context.getString.
     */
    override fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        return try {
            arrayListOf(
                ObjectPopup(
                    code = TimeFilterEnum.TODAY.code,
                    title = context.getString(TimeFilterEnum.TODAY.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.THIS_WEEK.code,
                    title =  context.getString(TimeFilterEnum.THIS_WEEK.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.THIS_MONTH.code,
                    title = context.getString(TimeFilterEnum.THIS_MONTH.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.THIS_QUARTER.code,
                    title = context.getString(TimeFilterEnum.THIS_QUARTER.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.THIS_YEAR.code,
                    title = context.getString(TimeFilterEnum.THIS_YEAR.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_DAY.code,
                    title = context.getString(TimeFilterEnum.LAST_DAY.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_WEEK.code,
                    title = context.getString(TimeFilterEnum.LAST_WEEK.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_MONTH.code,
                    title = context.getString(TimeFilterEnum.LAST_MONTH.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_QUARTER.code,
                    title = context.getString(TimeFilterEnum.LAST_QUARTER.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_YEAR.code,
                    title = context.getString(TimeFilterEnum.LAST_YEAR.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.FIRST_6_MONTH.code,
                    title = context.getString(TimeFilterEnum.FIRST_6_MONTH.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.LAST_6_MONTH.code,
                    title = context.getString(TimeFilterEnum.LAST_6_MONTH.title)
                ),
                ObjectPopup(
                    code = TimeFilterEnum.CUSTOM.code,
                    title = context.getString(TimeFilterEnum.CUSTOM.title)
                )
            )
        } catch (e: Exception) {
            // If any title lookup throws, the whole list is dropped and an empty list is returned
            // instead of a partial one.
            MISACommon.handleException(e)
            arrayListOf()
        }
    }
}
