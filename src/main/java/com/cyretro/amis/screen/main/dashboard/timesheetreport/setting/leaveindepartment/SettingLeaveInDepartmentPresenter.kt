/*
 * Implements that contract on BasePresenter with a plain BaseModel. getAllAttendance and
 * getOrganizationUnit pass an apiService request to model.async with a callback that forwards the
 * result list to the view. On failure they send an empty list, so the view still gets a call.
 * getOrganizationUnit also wraps its request in a loading dialog. getTimeOptions builds a fixed
 * list of time filter choices synchronously from TimeFilterEnum.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.setting.leaveindepartment

import android.content.Context
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class SettingLeaveInDepartmentPresenter(
    view: ISettingLeaveInDepartment.ISettingLeaveInDepartmentView,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<ISettingLeaveInDepartment.ISettingLeaveInDepartmentView, BaseModel>(
        view,
        compositeDisposable
    ), ISettingLeaveInDepartment.ISettingLeaveInDepartmentPresenter {
    /**
     * Supplies the model that BasePresenter holds. Calls below reach it through ?., so when it is
     * null no request is sent and no callback runs.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllAttendance() {
        try {
            // Built with its default constructor; nothing here sets its fields.
            val paramBody = AttendanceTypeParam()
            model?.async(this, apiService.getAttendanceType(paramBody),
                callback = object : ICallbackResponse<BaseListResponse<AttendanceType>> {
                    override fun onSuccess(response: BaseListResponse<AttendanceType>?) {
                        // Only pageData is forwarded, so a null response reaches the view as null
                        // rather than as an empty list.
                        view.getAllAttendanceSuccess(response?.pageData)
                    }

                    override fun onFail(error: String?) {
                        // The error text is dropped, and the empty list lets the view treat a
                        // failure like a result with no attendance types.
                        view.getAllAttendanceSuccess(ArrayList())
                    }

                })
        } catch (e: Exception) {
            // No loading dialog was shown in this method, so there is nothing to hide here, unlike
            // in getOrganizationUnit.
            MISACommon.handleException(e)
        }
    }

    override fun getOrganizationUnit() {
        try {
            // Shown before the request is made. The success, failure and exception paths below
            // each call hideDialogLoading.
            view.showDialogLoading()
            model?.async(this, apiService.getOrgnizationTimesheet(),
                callback = object : ICallbackResponse<ArrayList<OrganizationTimeSheetEntity>> {
                    override fun onSuccess(response: ArrayList<OrganizationTimeSheetEntity>?) {
                        // The list is passed on as returned, possibly null. The dialog is hidden
                        // only after the view has the data.
                        view.getOrganizationUnitSuccess(response)
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        // Failure reaches the view as an empty list, and the error message is
                        // discarded.
                        view.getOrganizationUnitSuccess(ArrayList())
                        view.hideDialogLoading()
                    }

                })
        } catch (e: Exception) {
            // Handles anything thrown synchronously in the try block, such as while creating the
            // request, before any callback can run.
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    /**
     * The list order follows the add calls: five current periods, five previous ones, the two
     * half-year choices, then CUSTOM, thirteen entries in all. Each value is the enum code, and
     * each name is the enum's title resource resolved through context.
     */
    override fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        try {
            val listOptionMonth: ArrayList<ObjectPopup> = ArrayList()
            listOptionMonth.add(
                ObjectPopup(
                    value = TimeFilterEnum.TODAY.code,
                    name = context.getString(TimeFilterEnum.TODAY.title)
                )
            )
            listOptionMonth.add(
                ObjectPopup(
                    value = TimeFilterEnum.THIS_WEEK.code,
                    name = context.getString(TimeFilterEnum.THIS_WEEK.title)
                )
            )
            listOptionMonth.add(
                ObjectPopup(
                    value = TimeFilterEnum.THIS_MONTH.code,
                    name = context.getString(TimeFilterEnum.THIS_MONTH.title)
                )
            )
            listOptionMonth.add(
                ObjectPopup(
                    value = TimeFilterEnum.THIS_QUARTER.code,
                    name = context.getString(TimeFilterEnum.THIS_QUARTER.title)
                )
            )
            listOptionMonth.add(
                ObjectPopup(
                    value = TimeFilterEnum.THIS_YEAR.code,
                    name = context.getString(TimeFilterEnum.THIS_YEAR.title)
                )
            )

            //Lịch quá khứ
            listOptionMonth.add(
                ObjectPopup(
                    value = TimeFilterEnum.LAST_DAY.code,
                    name = context.getString(TimeFilterEnum.LAST_DAY.title)
                )
            )
            listOptionMonth.add(
                ObjectPopup(
                    value = TimeFilterEnum.LAST_WEEK.code,
                    name = context.getString(TimeFilterEnum.LAST_WEEK.title)
                )
            )
            listOptionMonth.add(
                ObjectPopup(
                    value = TimeFilterEnum.LAST_MONTH.code,
                    name = context.getString(TimeFilterEnum.LAST_MONTH.title)
                )
            )
            listOptionMonth.add(
                ObjectPopup(
                    value = TimeFilterEnum.LAST_QUARTER.code,
                    name = context.getString(TimeFilterEnum.LAST_QUARTER.title)
                )
            )
            listOptionMonth.add(
                ObjectPopup(
                    value = TimeFilterEnum.LAST_YEAR.code,
                    name = context.getString(TimeFilterEnum.LAST_YEAR.title)
                )
            )

            listOptionMonth.add(
                ObjectPopup(
                    value = TimeFilterEnum.FIRST_6_MONTH.code,
                    name = context.getString(TimeFilterEnum.FIRST_6_MONTH.title)
                )
            )
            listOptionMonth.add(
                ObjectPopup(
                    value = TimeFilterEnum.LAST_6_MONTH.code,
                    name = context.getString(TimeFilterEnum.LAST_6_MONTH.title)
                )
            )
            // CUSTOM is added last, so it is the final entry whenever the list is fully built.
            listOptionMonth.add(
                ObjectPopup(
                    value = TimeFilterEnum.CUSTOM.code,
                    name = context.getString(TimeFilterEnum.CUSTOM.title)
                )
            )
            return listOptionMonth
        } catch (e: Exception) {
            // If any getString call throws, the partly filled list is abandoned.
            MISACommon.handleException(e)
        }
        // Reached only after an exception, so callers get an empty list rather than a partial one.
        return ArrayList()
    }
}
