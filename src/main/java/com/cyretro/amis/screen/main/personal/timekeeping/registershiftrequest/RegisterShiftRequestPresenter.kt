/*
 * Requests one page of shift registrations for a year through the base model's async helper and
 * hands the rows to a callback. Failures, null responses and null page data all reach the callback
 * as an empty list, so the caller treats an error like an empty page.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.shift.RegisterShift
import com.cyretro.amis.data.param.CustomParam
import com.cyretro.amis.data.param.GetRegisterShiftPagingParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList

class RegisterShiftRequestPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view,compositeDisposable), IRegisterShiftRequestPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }


    override fun getRegisterShiftPaging(
        year: Int,
        pageIndex: Int,
        consumer: (ArrayList<RegisterShift>) -> Unit
    ) {
        try {
            // The year goes inside CustomParam next to pageIndex. When model is null the call is
            // skipped and consumer is not invoked.
            model?.async(this, apiService.getRegisterShiftPaging(GetRegisterShiftPagingParam(pageIndex = pageIndex, customParam = CustomParam(year))), object : ICallbackResponse<BaseListResponse<RegisterShift>> {
                override fun onFail(error: String?) {
                    // The error text is dropped. The empty list makes the fragment stop paging, or
                    // show no-data on page 1.
                    consumer(arrayListOf())
                }

                override fun onSuccess(response: BaseListResponse<RegisterShift>?) {
                    consumer(response?.pageData ?: arrayListOf())
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


}
