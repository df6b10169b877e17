/*
 * Loads a registered shift and its detail from the API, and saves a shift registration built from
 * cached per-day selections merged with shifts passed in as JSON. Each request goes through
 * model.async with an ICallbackResponse that hands the result to a consumer supplied by the
 * caller. Saving reads the shared CacheRegisterShift.cache and the cached user from
 * AppPreferences. It then shifts the day strings, serializes the list and posts it, hiding the
 * loading dialog on success, on failure and on exception. isSameDay decides whether an incoming
 * shift's day is already covered by a cached day.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.shift.RegisterShift
import com.cyretro.amis.data.entities.shift.RegisterShiftDetail
import com.cyretro.amis.data.entities.shift.WorkingShift
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.cache.CacheRegisterShift
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class RegisterShiftPresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IRegisterShiftPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Sends the id as RegisterShiftID; the consumer gets null on API failure, but if building the
     * request throws, the exception is only logged and the consumer is not called.
     */
    override fun getDetail(id : Int, consumer: (RegisterShiftDetail?) -> Unit) {
        try {
            val param = JsonObject().apply {
                addProperty("RegisterShiftID", id)
            }
            model?.async(
                this,
                apiService.getRegisterShiftDetail(param),
                object : ICallbackResponse<RegisterShiftDetail> {
                    override fun onSuccess(response: RegisterShiftDetail?) {
                        consumer(response)
                    }

                    override fun onFail(error: String?) {
                        consumer(null)
                    }

                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Unlike getDetail, this also calls consumer(null) when an exception is thrown, so the caller
     * is not left waiting on that path.
     */
    override fun getRegisterShiftById(id: Int, consumer: (RegisterShift?) -> Unit) {
        try {
            model?.async(this, apiService.getRegisterShift(id),
                object : ICallbackResponse<RegisterShift> {
                    override fun onSuccess(response: RegisterShift?) {
                        consumer(response)
                    }

                    override fun onFail(error: String?) {
                        consumer(null)
                    }
                })
        } catch (ex: Exception) {
            consumer(null)
            MISACommon.handleException(ex)
        }
    }

    override fun saveRegisterShift(
        registerShiftDetailId: Int?,
        registerShiftId: Int?,
        listWorkingShift: String,
        consumer: () -> Unit
    ) {
        try {
            this.view.showDialogLoading()
            var listHasWorkingShift = ArrayList<WorkingShift>()
            try {
                // If the JSON cannot be parsed, including a null result hitting !!, the error is
                // logged and the empty list is kept, so saving goes on with cached data only.
                listHasWorkingShift = MISACommon.convertJsonToList(
                    listWorkingShift, object : TypeToken<ArrayList<WorkingShift>>() {}.type
                )!!
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
            var currentUser = AppPreferences.cacheUserCAndB?.userInfo
            val registerData = RegisterShiftDetail()
            registerData.state = 2
            // When no user is cached, toString() on the null code gives the text "null" rather
            // than null.
            registerData.employeeCode = currentUser?.employeeCode.toString()
            registerData.employeeID = currentUser?.employeeID
            registerData.employeeName = currentUser?.employeeName
            registerData.organizationUnitID = currentUser?.organizationUnitID
            registerData.registerShiftID = registerShiftId
            registerData.registerShiftDetailID = registerShiftDetailId

            // danh sách mới
            val newList = mutableListOf<WorkingShift>()
            val listCache = CacheRegisterShift.cache
            for (cache in listCache) {
                if (cache.listSelectedWorkingShift.isNullOrEmpty()) {
                    newList.addAll(cache.listSelectedWorkingShift)
                    continue
                }
                // ngày có dữ liệu thì xoá danh sách nhân viên đi rồi thêm vào
                for (workingShift in cache.listSelectedWorkingShift) {
                    // This clears employees on the cached WorkingShift objects themselves, because
                    // the same instances are added to newList and stay in
                    // CacheRegisterShift.cache.
                    workingShift.employees.clear()
                }
                newList.addAll(cache.listSelectedWorkingShift)
            }

            // A passed-in shift is added only when no cached day matches its shiftDay, so cached
            // selections win for that day; for example, a cache holding only 2 May and input for 2
            // and 3 May adds just the 3 May shift.
            for (shift in listHasWorkingShift) {
                val itemInCache = listCache.firstOrNull {
                    isSameDay(it.date, shift.shiftDay)
                }
                if (itemInCache == null) {
                    newList.add(shift)
                }
            }

            for (newItem in newList) {
                // chuyển ngày có múi giờ +07:00 về UTC
                if (newItem.shiftDay?.contains("+07:00") == true) {
                    val fmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.getDefault())
                    val calendar = Calendar.getInstance()
                    // If parse returns null, the current time is used instead.
                    val currentDate = fmt.parse(newItem.shiftDay ?: "") ?: Date()
                    // Subtracts 25,200,000 ms from the parsed instant and writes the result back
                    // into the same object, which may be a cached instance.
                    calendar.timeInMillis = currentDate.time - 3600 * 7 * 1000
                    newItem.shiftDay = DateTimeUtil.convertDateToString(calendar.time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                }
            }

            registerData.registerShiftData = Gson().toJson(newList)
            // The status depends only on whether anything was collected: an empty list gives 1,
            // otherwise 2.
            registerData.status = if (newList.isEmpty()) 1 else 2
            model?.async(
                this,
                apiService.saveRegisterShift(registerData),
                object : ICallbackResponse<Any> {
                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        consumer()
                    }

                    // Both callbacks hide the dialog and call the consumer in the same way, so the
                    // caller cannot tell success from failure.
                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        consumer()
                    }

                })
        } catch (ex: Exception) {
            view.hideDialogLoading()
            consumer()
            MISACommon.handleException(ex)
        }
    }


    /**
     * Moves localDay back seven hours and parses remoteDay with a literal Z pattern, then compares
     * the two. A null or unparseable remoteDay falls back to the current date, and any exception
     * leaves the result false.
     */
    private fun isSameDay(localDay: Date, remoteDay: String?): Boolean {
        var result = false
        try {
            val serverDate =
                DateTimeUtil.convertStringToDate(remoteDay ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

            val calInDB = Calendar.getInstance()
            calInDB.timeInMillis = localDay.time - 7 * 3600 * 1000

            val compareCal = Calendar.getInstance()
            compareCal.time = serverDate ?: Date()

            // Only day, month and year are compared in the default calendar; for example, a
            // localDay of 3 May 05:00 becomes 2 May 22:00 and matches a remote 2 May.
            result = (calInDB.get(Calendar.DAY_OF_MONTH) == compareCal.get(Calendar.DAY_OF_MONTH)) && (
                    calInDB.get(Calendar.MONTH) == compareCal.get(Calendar.MONTH)) && (
                    calInDB.get(Calendar.YEAR) == compareCal.get(Calendar.YEAR))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

        return result
    }
}
