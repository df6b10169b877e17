/*
 * Loads the current employee's remote check-in records and groups them into a seven-day history
 * for the screen. getTimeKeepingRemote asks for one page of up to 100 records, filtered by a
 * base64-encoded employee condition, and shows a loading dialog while the request runs. On success
 * it sorts the records newest first and keeps the newest one in timeKeepRemoteEntity. processTime
 * then fills listData with one entry per day, and the view gets the working shift from the
 * response's custom data.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.historytimesheet

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeepremote.HistoryTimeKeepRemoteData
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toBase64
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.historytimesheet.IHistoryTimeSheetContact.IHistoryTimeSheetPresenter
import com.cyretro.amis.screen.main.personal.timekeeping.historytimesheet.IHistoryTimeSheetContact.IHistoryTimeSheetView
import io.reactivex.disposables.CompositeDisposable
import org.joda.time.DateTime

class HistoryTimeSheetPresenter(
    view: IHistoryTimeSheetView,
    disposable: CompositeDisposable
) :
    BasePresenter<IHistoryTimeSheetView, BaseModel>(view, disposable),
    IHistoryTimeSheetPresenter {

    companion object {
        /**
         * Number of days in the history, counted back from today and including today.
         */
        private const val NUMBER_DAY_SHOW = 7
    }

    /**
     * Newest record after sorting, or null when the response holds no records.
     */
    var timeKeepRemoteEntity: TimeKeepRemoteEntity? = null
    var timeKeepRemoteList: ArrayList<TimeKeepRemoteEntity>? = null

    /**
     * One entry per day, newest day first; processTime appends to this list.
     */
    var listData = arrayListOf<HistoryTimeKeepRemoteData>()

    var time = arrayListOf<String>()

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getTimeKeepingRemote() {
        try {

            // Filter by the current employee, sent base64-encoded
            val where = ("[[\"EmployeeID\",\"=\"," + AppPreferences.cacheUserCAndB?.userInfo?.employeeID + "]]").toBase64()
            // Only the first page of up to 100 records is requested, so records beyond that are
            // never grouped.
            val baseParamCAB =
                BaseParamCAB(filter = where, pageIndex = 1, pageSize = 100)


            model?.async(this, apiService.getTimeKeepingRemote(baseParamCAB),
                object : ICallbackResponse<BaseListResponse<TimeKeepRemoteEntity>> {
                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view?.hideDialogLoading()
                    }

                    override fun onSuccess(response: BaseListResponse<TimeKeepRemoteEntity>?) {
                        timeKeepRemoteList = response?.pageData

                        if (!timeKeepRemoteList.isNullOrEmpty()) {
                            timeKeepRemoteList?.apply {
                                // Sorting descending by checkTime puts the latest check first, so
                                // firstOrNull below gives the most recent record.
                                if (size > 1) {
                                    sortByDescending {
                                        it?.checkTime
                                    }
                                }
                                timeKeepRemoteEntity = firstOrNull()
                            }
                        }
                        // Runs even when the list is null or empty, and days then get a null or
                        // empty data list.
                        processTime()

                        view?.viewDetailWorkingShift(response?.customData?.workingShift)

                    }
                })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processTime() {
        try {
            val currentDay = DateTime.now()
            // i = 0 gives today and i = 6 gives six days earlier, so seven entries are added.
            for (i in 0 until NUMBER_DAY_SHOW) {
                val itemDay = currentDay.minusDays(i)
                val stringDate = DateTimeUtil.convertDateToString(itemDay.toDate(), "dd/MM/yyyy")

                listData.add(HistoryTimeKeepRemoteData(date = stringDate, dateTime = itemDay))
            }

            // Each day keeps only the records whose check time, formatted as dd/MM/yyyy, is
            // contained in that day's date string, which is built with the same pattern.
            listData.forEach { item ->
                item.data = timeKeepRemoteList?.filterTo(arrayListOf()){ timeKeepRemoteEntity ->
                    timeKeepRemoteEntity?.checkTime?.toDate("dd/MM/yyyy")?.let {
                        item.date?.contains(it)
                    } == true
                }

                // The title is the weekday name followed by day and month, for example "Monday,
                // 03/06".
                item.title = DateTimeUtil.convertDateToString(item.dateTime?.toDate(), "EEEE, dd/MM")
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }
}
