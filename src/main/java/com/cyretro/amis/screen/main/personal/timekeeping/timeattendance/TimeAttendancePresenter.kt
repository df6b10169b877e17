/*
 * Loads timekeeping manager data for a time attendance screen, keeps the response, and builds
 * popup option lists from it for the view. getListKip reads the kept response, so it lists the
 * shifts only after getTimeKeepingManager has succeeded. The load and save-timekeeping requests
 * show a loading dialog, hide it in both callbacks, and then report success or failure to the
 * view. saveSettingUserOption runs without the dialog and, on success, only updates the cached
 * user options in AppPreferences.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timeattendance

import android.content.Context

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.data.entities.timesheet.GetTimeKeepingManagerParam
import com.cyretro.amis.data.entities.timesheet.GetTimeKeepingManagerResponse
import com.cyretro.amis.data.entities.timesheet.SaveSettingTimeKeepingParam
import com.cyretro.amis.data.entities.timesheet.SaveTimeKeepingParam
import com.cyretro.amis.data.enums.ETimeAttendanceSetting
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class TimeAttendancePresenter(
    view: ITimeAttendanceContact.ITimeAttendanceView,
    disposable: CompositeDisposable
) : BasePresenter<ITimeAttendanceContact.ITimeAttendanceView, BaseModel>(view, disposable),
    ITimeAttendanceContact.ITimeAttendancePresenter {

    /**
     * Last successful getTimeKeepingManager response, null until then; getListKip builds its shift
     * entries from it.
     */
    var data: GetTimeKeepingManagerResponse? = null
    /**
     * Assigned the same response reference as data on each successful load.
     */
    var dataOrganization: GetTimeKeepingManagerResponse? = null

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Starts with a fixed entry of id 0 for all shifts, then adds one entry per working shift in
     * the kept data. With shifts 5 and 7 the result has ids 0, 5 and 7; with no data it holds only
     * the id 0 entry.
     */
    override fun getListKip(context: Context): ArrayList<ObjectPopup> {
        val listKip: ArrayList<ObjectPopup> = ArrayList()
        listKip.add(ObjectPopup(id = 0, name = context.getString(R.string.all_kip)))
        data?.customData?.listWorkingShift?.forEach {
            listKip.add(ObjectPopup(id = it.workingShiftID, name = it.workingShiftName))
        }
        return listKip
    }

    /**
     * Returns the two setting choices in this fixed order, each id taken from its
     * ETimeAttendanceSetting code.
     */
    override fun getListTimeAttendanceSetting(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(
                id = ETimeAttendanceSetting.ShiftStartAndEndHours.code,
                name = context.getString(R.string.shift_start_and_end_hours)
            ),
            ObjectPopup(
                id = ETimeAttendanceSetting.ActualTimekeeping.code,
                name = context.getString(R.string.actual_timekeeping)
            )
        )
    }

    override fun getTimeKeepingManager(param: GetTimeKeepingManagerParam) {
        view.showDialogLoading()
        model?.async(this, apiService.getTimeKeepingManager(param),
            object : ICallbackResponse<GetTimeKeepingManagerResponse> {
                override fun onSuccess(response: GetTimeKeepingManagerResponse?) {
                    // Keeping the response here is what lets later getListKip calls include the
                    // loaded shifts.
                    data = response
                    dataOrganization = response
                    view.hideDialogLoading()
                    view.getTimeKeepingManagerSuccess(data)
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view.getTimeKeepingManagerFail(error)
                }
            })
    }

    /**
     * No loading dialog is shown, and failures are not passed to the view.
     */
    override fun saveSettingUserOption(param: SaveSettingTimeKeepingParam) {
        try {
            model?.async(this, apiService.saveSettingUserOption(param),
                object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        // Only optionTimekeeping changes; if the cache has no userOptions, nothing
                        // is changed but the cached value is still written back.
                        val preference = AppPreferences.cacheUserCAndB
                        preference?.userOptions?.let {
                            it.optionTimekeeping = param.optionTimekeeping
                        }
                        // Store the cached user info, or an empty one if nothing was cached yet
                        AppPreferences.cacheUserCAndB = preference ?: UserInfoCAndBResponse()
                    }

                    override fun onFail(error: String?) {
                    }
                })
        } catch (e: Exception) {
        }
    }

    override fun saveTimekeeping(param: SaveTimeKeepingParam) {
        view.showDialogLoading()
        model?.async(this, apiService.saveTimekeeping(param), object : ICallbackResponse<Boolean> {
            // The Boolean response is not checked, so any successful callback is reported as
            // saved.
            override fun onSuccess(response: Boolean?) {
                view.hideDialogLoading()
                view.saveTimekeepingSuccess()
            }

            override fun onFail(error: String?) {
                view.hideDialogLoading()
                view.saveTimekeepingFail(error)
            }
        })
    }
}
