/*
 * Fetches one page of the current user's remote timekeeping records. It builds a filter expression
 * over CheckTime and Status, Base64-encodes it and sends it through the model's async call. Every
 * outcome, whether success, failure or exception, ends in the success callback, so the view always
 * receives a list.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.mine

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.extensions.toBase64
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class MyTimeKeepPresenter(
    view: IBaseView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IBaseView, BaseModel>(view, compositeDisposable), IMyTimeKeepPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getListTimeKeepRemote(
        pageIndex: Int,
        status: Int,
        startDate: Date,
        endDate: Date,
        success: (response: ArrayList<TimeKeepRemoteEntity>, total: Int?) -> Unit
    ) {
        try {
            // Both bounds use the same millisecond ISO-like pattern, because they are embedded as
            // strings inside the filter.
            val fromDate = DateTimeUtil.convertDateToString(startDate, "yyyy-MM-dd'T'HH:mm:ss.SSS")
            val endDate = DateTimeUtil.convertDateToString(endDate, "yyyy-MM-dd'T'HH:mm:ss.SSS")
            AppPreferences.cacheUserCAndB?.userInfo?.employeeID
            // The filter is a JSON-style array of the form [CheckTime >= from] and [CheckTime <=
            // end] and [Status = status]; status is inserted without quotes, so it is sent as a
            // number.
            val filterRequest =
                "[[\"CheckTime\",\">=\",\"$fromDate\"],\"and\",[\"CheckTime\",\"<=\",\"$endDate\"],\"and\",[\"Status\",\"=\",$status]]"
            val base64 = filterRequest.toBase64()
            // The page size is fixed at 20, so pageIndex selects successive blocks of 20 records.
            val param = BaseParamCAB(filter = base64, pageIndex = pageIndex, pageSize = 20)
            model?.async(
                this,
                apiService.getTimeKeepingRemote(
                    param
                ),
                object : ICallbackResponse<BaseListResponse<TimeKeepRemoteEntity>> {
                    override fun onSuccess(response: BaseListResponse<TimeKeepRemoteEntity>?) {
                        // A null response or null pageData becomes an empty list, while total
                        // stays null if the response is missing.
                        success.invoke(response?.pageData ?: arrayListOf(), response?.total)
                    }

                    override fun onFail(e: String?) {
                        // On failure the callback reports an empty list with a total of 0, unlike
                        // a null response on success, which reports a null total.
                        success.invoke(arrayListOf(), 0)
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            // An exception while building the request still calls the callback, so a caller that
            // waits for it is not left hanging.
            success.invoke(arrayListOf(), 0)
        }
    }
}
