/*
 * Presenter that loads two employee lists for the manager timekeeping screen: employees who have
 * entered a shift and employees who have clocked in. Each method asks apiService for the request,
 * hands it to model.async with this presenter and a callback, and waits for onSuccess or onFail.
 * On success, every JsonObject in pageData is turned into a TimeAttendanceRemoteEntity, the
 * shimmer is hidden, and the list goes to the view together with a count read from customData. On
 * failure, the shimmer is hidden and the view's matching fail method is called.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.managertimeattendance

import com.google.gson.JsonObject
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timeattendancemanager.TimeAttendanceRemoteEntity
import com.cyretro.amis.data.entities.timesheet.TimeAttendanceParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

/**
 * Trình bày chấm công của người quản lý
 */
class TimeAttendanceManagerPresenter(
    view: ITimeAttendanceManagerContract.ITimeAttendanceView,
    disposable: CompositeDisposable
) : BasePresenter<ITimeAttendanceManagerContract.ITimeAttendanceView, BaseModel>(view, disposable),
    ITimeAttendanceManagerContract.ITimeAttendancePresenter {

    /**
     * The BaseModel built here is the model whose async call runs both requests below.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Lay danh sach nhan vien da vao ca
     */
    override fun getEmployeeList(
        param: TimeAttendanceParam,
        isProcessingLoadMoreEmployee: Boolean
    ) {
        try {
            // A load-more request skips showing the shimmer, but both callbacks still call
            // hideShimer, so that call has no matching show in that case.
            if (!isProcessingLoadMoreEmployee) {
                view?.showShimer()
            }
            model?.async(
                this,
                apiService.getEmployeeTimekeepingManager(param),
                object : ICallbackResponse<BaseListResponse<JsonObject>> {
                    // The error text is not used; the shimmer is hidden first so it does not stay
                    // up after a failed request.
                    override fun onFail(error: String?) {
                        view?.hideShimer()
                        view?.getEmployeeListFail()
                    }

                    override fun onSuccess(data: BaseListResponse<JsonObject>?) {
                        val timeAttendanceRemoteEntities = arrayListOf<TimeAttendanceRemoteEntity>()
                        // The count is read apart from pageData, so it can be null while the list
                        // has entries, and the reverse; it is passed to the view unchanged.
                        val countEmployeeWorkingShift = data?.customData?.countEmployeeWorkingShift
                        // Day la ma hien thi list va set tong nhan vien
                        if (!data?.pageData.isNullOrEmpty()) {
                            // The non-null assertion relies on the check above having ruled out
                            // null data and null pageData. Each JsonObject is written to JSON and
                            // parsed back as TimeAttendanceRemoteEntity, so a page of 3 objects
                            // gives a list of 3 entities.
                            data?.pageData!!.forEach {
                                timeAttendanceRemoteEntities.add(
                                    MISACommon.convertJsonToObject(
                                        MISACommon.convertObjectToJson(
                                            it
                                        )
                                    , TimeAttendanceRemoteEntity::class.java)
                                )
                            }
                        }
                        // When pageData is null or empty, the view still gets success with an
                        // empty list and whatever count came back.
                        view?.hideShimer()
                        view?.getEmployeeListSuccess(
                            timeAttendanceRemoteEntities,
                            countEmployeeWorkingShift
                        )
                    }
                }
            )

        } catch (ex: Exception) {
            // Exceptions thrown while building or submitting the request end up here instead of
            // reaching the view's fail method.
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lay danh sach nhan vien da cham cong
     */
    override fun getTimedEmployeeList(
        param: TimeAttendanceParam,
        isProcessingLoadMoreTimed: Boolean
    ) {
        try {
            if (!isProcessingLoadMoreTimed) {
                view?.showShimer()
            }
            model?.async(
                this,
                apiService.getTimedEmployeeTimekeepingManager(param),
                object : ICallbackResponse<BaseListResponse<JsonObject>> {
                    override fun onFail(error: String?) {
                        view?.hideShimer()
                        view?.getTimedEmployeeListFail()
                    }

                    override fun onSuccess(data: BaseListResponse<JsonObject>?) {
                        val timeAttendanceRemoteEntities = arrayListOf<TimeAttendanceRemoteEntity>()
                        // This list reports countEmployeeTimeKeeping instead of the working-shift
                        // count used by getEmployeeList.
                        val countEmployeeTimeKeeping =
                            data?.customData?.countEmployeeTimeKeeping
                        // Day la ma hien thi list va set tong nhan vien
                        if (!data?.pageData.isNullOrEmpty()) {
                            // The same JSON round trip as in getEmployeeList, again relying on the
                            // null check above for the assertion.
                            data?.pageData!!.forEach {
                                timeAttendanceRemoteEntities.add(
                                    MISACommon.convertJsonToObject(
                                        MISACommon.convertObjectToJson(
                                            it
                                        ), TimeAttendanceRemoteEntity::class.java)
                                )
                            }
                        }
                        view?.hideShimer()

                        view?.getTimedEmployeeListSuccess(
                            timeAttendanceRemoteEntities,
                            countEmployeeTimeKeeping
                        )
                    }
                }
            )
        } catch (ex: Exception) {
            // As in getEmployeeList, an exception caught here does not call
            // getTimedEmployeeListFail.
            MISACommon.handleException(ex)
        }
    }
}
