/*
 * Builds the data for a screen listing timekeeping request types: it fetches per-type request
 * counts from the API and assembles the request types to show, filtered by timesheet
 * configuration. getCountRequest hands its result to a caller-supplied consumer and turns failures
 * into an empty list with isError set to true. initDataTimeKeeping reads the config from the view
 * and appends entries in a fixed order, each tagged with a group number. The approval entry is
 * added in every case.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.listtimekeeping

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.countrequest.CountRequest
import com.cyretro.amis.data.entities.timekeepertype.ListTimeKeepingTypeObject
import com.cyretro.amis.data.entities.timesheet.ApplicationEnum
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.listtimekeeping.IListTimeKeeping.IListTimeKeepingPresenter
import com.cyretro.amis.screen.main.personal.timekeeping.listtimekeeping.IListTimeKeeping.IListTimeKeepingView

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

/**
 * Uses a plain BaseModel only to run API calls asynchronously; the view supplies the timesheet
 * config and mContext supplies the label strings.
 */
class ListTimeKeepingPresenter(
    view: IListTimeKeepingView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IListTimeKeepingView, BaseModel>(
    view,
    compositeDisposable
), IListTimeKeepingPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * A null success body becomes an empty list with isError false, so the consumer cannot tell
     * "no data" from an empty response.
     */
    override fun getCountRequest(consumer: (ArrayList<CountRequest>, isError: Boolean) -> Unit) {
        try {
            // If model is null the safe call skips the request and the consumer is never invoked.
            model?.async(this, apiService.getCountRequest(),
                object : ICallbackResponse<ArrayList<CountRequest>> {
                    override fun onSuccess(res: ArrayList<CountRequest>?) {
                        consumer(res?:ArrayList(), false)
                    }

                    override fun onFail(s: String?) {
                        consumer(ArrayList(), true)
                    }

                    override fun onError(e: Throwable) {
                        consumer(ArrayList(), true)
                    }
                }
            )
        } catch (ex: Exception) {
            // Nested so that an exception thrown while logging or inside the consumer is logged
            // instead of escaping; if handleException itself throws, the consumer is not called.
            try {
                MISACommon.handleException(ex)
                consumer(ArrayList(), true)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    override fun initDataTimeKeeping(isCheckTimeKeepingRemote: Boolean): ArrayList<ListTimeKeepingTypeObject> {
        // May be null; every safe-call lookup then yields null, which never equals "true", so only
        // the entries allowed by isMisa() and the unconditional approval entry appear.
        val timeSheetConfig = view.getTimeSheetConfig()
        val listTypeTimeKeeping = ArrayList<ListTimeKeepingTypeObject>()

        //lấy nghỉ phép
        val leaveVTypeObject = EnumTimeKeepingType.LEAVE_APPLICATION
        // Each config-gated entry follows this rule: isMisa() bypasses the config; otherwise the
        // first config item with the matching key must have a value of exactly the string "true",
        // compared case-sensitively.
        if (MISACommon.isMisa() || timeSheetConfig?.find { it.configKey == (ApplicationEnum.Attendance.getValue()) }?.configValue == "true") {
            listTypeTimeKeeping.add(
                ListTimeKeepingTypeObject(
                    leaveVTypeObject.type,
                    mContext.getString(leaveVTypeObject.content),
                    leaveVTypeObject.icon,
                    group = 1
                )
            )
        }

        //lấy đơn trễ, về sớm
        val lateEarlyVTypeObject = EnumTimeKeepingType.LATE_IN_EARLY_OUT
        if (MISACommon.isMisa() || timeSheetConfig?.find { it.configKey == (ApplicationEnum.LateInEarlyOut.getValue()) }?.configValue == "true") {
            listTypeTimeKeeping.add(
                ListTimeKeepingTypeObject(
                    lateEarlyVTypeObject.type,
                    mContext.getString(lateEarlyVTypeObject.content),
                    lateEarlyVTypeObject.icon,
                    group = 2
                )
            )
        }
        //lấy đơn đăng ký làm thêm
        val registerOTypeObject = EnumTimeKeepingType.REGISTER_OVER_TIME
        // Group numbers do not follow insertion order: overtime is added with group 4 before
        // mission allowance with group 3.
        if (MISACommon.isMisa() || timeSheetConfig?.find { it.configKey == (ApplicationEnum.OverTime.getValue()) }?.configValue == "true") {
            listTypeTimeKeeping.add(
                ListTimeKeepingTypeObject(
                    registerOTypeObject.type,
                    mContext.getString(registerOTypeObject.content),
                    registerOTypeObject.icon,
                    group = 4
                )
            )
        }

        //lấy đơn đăng ký đi công tác
        val missionTypeObject = EnumTimeKeepingType.MISSION_ALLOWANCE
        if (MISACommon.isMisa() || timeSheetConfig?.find { it.configKey == (ApplicationEnum.MissionAllowance.getValue()) }?.configValue == "true") {
            listTypeTimeKeeping.add(
                ListTimeKeepingTypeObject(
                    missionTypeObject.type,
                    mContext.getString(missionTypeObject.content),
                    missionTypeObject.icon,
                    group = 3
                )
            )
        }


        //lấy đơn điều chỉnh công chi tiết
        val adjustTypeObject = EnumTimeKeepingType.UPDATE_TIME_KEEPER
        if (MISACommon.isMisa() || timeSheetConfig?.find { it.configKey == (ApplicationEnum.UpdateTimeKeeper.getValue()) }?.configValue == "true") {
            listTypeTimeKeeping.add(
                ListTimeKeepingTypeObject(
                    adjustTypeObject.type,
                    mContext.getString(adjustTypeObject.content),
                    adjustTypeObject.icon,
                    group = 5
                )
            )
        }

        //lấy đơn duyệt bảng công
        val aprovalObject = EnumTimeKeepingType.APPROVAL_TIME_SHEET
        // Added without any config check.
        listTypeTimeKeeping.add(
            ListTimeKeepingTypeObject(
                aprovalObject.type,
                mContext.getString(aprovalObject.content),
                aprovalObject.icon,
                group = 7
            )
        )

        //Lấy đơn đổi ca
        val changeShiftObject = EnumTimeKeepingType.CHANGE_SHIFT
        // The condition here is inverted: change shift appears only when isMisa() is false and its
        // config value is "true".
        if (!MISACommon.isMisa() && timeSheetConfig?.find { it.configKey == (ApplicationEnum.ChangeShift.getValue()) }?.configValue == "true") {
            listTypeTimeKeeping.add(
                ListTimeKeepingTypeObject(
                    changeShiftObject.type,
                    mContext.getString(changeShiftObject.content),
                    changeShiftObject.icon,
                    group = 6
                )
            )
        }
        // Example: with isMisa() false and only Attendance and ChangeShift set to "true", the list
        // is leave (group 1), approval (group 7), then change shift (group 6).
        return listTypeTimeKeeping
    }

}
