/*
 * Fetches one page of employee applications for a timekeeping subsystem and passes the list and
 * total back through the consumer callback. The change-shift subsystem uses its own paging
 * endpoint, and its typed rows are copied into a list of Any. Every other subsystem uses a shared
 * paging endpoint whose path suffix is built from the subsystem code. The view's shimmer is shown
 * before the request and hidden on success, on failure, or when an exception is thrown while the
 * request is being set up.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.CustomParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.GetChangeShiftParam
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.param.BaseParamCAB
import com.cyretro.amis.data.param.CustomParamCAB
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

class ForwardApplicationPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(
        view,
        compositeDisposable
    ), IForwardApplicationPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * lấy danh sách đơn từ
     */
    override fun getForwardApplication(
        subSystemCode: String,
        pageIndex: Int,
        year: Int,
        status: Int,
        consumer: (list: ArrayList<Any>?, total: Int?) -> Unit
    ) {
        try {
            view.showShimer()
            // Change-shift requests use a separate endpoint; CustomParam receives year, a fixed 2
            // and status in that order.
            if (subSystemCode == EnumTimeKeepingType.CHANGE_SHIFT.subSystemCode) {
                model?.async(this, apiService
                    .getChangeShiftPaging(
                        GetChangeShiftParam(
                            pageIndex = pageIndex,
                            customParam = CustomParam(year, 2, status)
                        )
                    ), object :
                    ICallbackResponse<BaseListResponse<ChangeShiftAppEmployeeModel>> {
                    override fun onSuccess(response: BaseListResponse<ChangeShiftAppEmployeeModel>?) {
                        view.hideShimer()
                        // Copying into an ArrayList<Any> gives the consumer the same type from
                        // both branches; a null pageData becomes an empty list.
                        val list = arrayListOf<Any>()
                        list.addAll(response?.pageData ?: arrayListOf())
                        consumer.invoke(
                            list,
                            response?.total ?: 0
                        )
                    }

                    // On failure the consumer gets a null list and a total of 0; the error text is
                    // not passed on.
                    override fun onFail(error: String?) {
                        view.hideShimer()
                        consumer.invoke(
                            null,
                            0
                        )
                    }
                })
            } else {
                val params = BaseParamCAB()
                params.pageIndex = pageIndex
                // This branch fixes the page size at 25, while the change-shift branch leaves it
                // to GetChangeShiftParam.
                params.pageSize = 25
                val customParamCAB = CustomParamCAB()
                customParamCAB.showTimeKeepingJournal = false
                customParamCAB.approveStatus = status
                customParamCAB.year = year
                params.customParam = customParamCAB
                // This overwrites the false set above through the same object, so the request is
                // sent with showTimeKeepingJournal true.
                params.customParam?.showTimeKeepingJournal = true
                params.customParam?.isGetOldTimeLog=true
                // For the late-in-early-out code the suffix is "latein-earlyout-paging"; any other
                // code is lowercased and given "-paging", so "ABC" becomes "abc-paging".
                model?.async(
                    this,
                    apiService.getForwardApplicationPaging(
                        subSystem = subSystemCode,
                        suffix = String.format(
                            "%s-paging",
                            if (subSystemCode == EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode) "latein-earlyout" else subSystemCode.lowercase()
                        ),
                        param = params
                    ),
                    object : ICallbackResponse<BaseListResponse<Any>?> {
                        override fun onFail(error: String?) {
                            view.hideShimer()
                            consumer.invoke(
                                null,
                                0
                            )
                        }

                        override fun onSuccess(response: BaseListResponse<Any>?) {
                            view.hideShimer()
                            // pageData is passed on unchanged and may be null, while total falls
                            // back to 0.
                            consumer.invoke(
                                response?.pageData,
                                response?.total ?: 0
                            )
                        }

                    })
            }
        } catch (e: Exception) {
            // If an exception is thrown while the request is being built, it is handled and the
            // shimmer is hidden, but the consumer is never called.
            MISACommon.handleException(e)
            view.hideShimer()
        }
    }
}
