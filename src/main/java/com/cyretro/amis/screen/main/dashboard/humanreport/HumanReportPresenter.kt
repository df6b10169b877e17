/*
 * Requests three human resource reports for a HumanResourceParam and passes each result to the
 * view. Each method builds the API call and hands it to the model's async helper with a callback.
 * That callback sends the data to the view's matching success method, or calls view.onFailed() and
 * drops the message, so the view cannot tell which request failed. The methods share only the view
 * and the model and can be called in any order.
 */
package com.cyretro.amis.screen.main.dashboard.humanreport

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.humanreportsetting.HumanResourceParam
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.dashboard.humanreport.IHumanReport.IHumanReportPresenter
import com.cyretro.amis.screen.main.dashboard.humanreport.IHumanReport.IHumanReportView
import com.cyretro.amis.screen.main.dashboard.humanreport.quantity.HumanResourceQuantityObject
import com.cyretro.amis.screen.main.dashboard.humanreport.structure.HumanResourceStructureObject
import com.cyretro.amis.screen.main.dashboard.humanreport.vary.HumanResourceVaryObject

import io.reactivex.disposables.CompositeDisposable

class HumanReportPresenter(view: IHumanReportView, disposable: CompositeDisposable) :
    BasePresenter<IHumanReportView, BaseModel>(view, disposable),
    IHumanReportPresenter {
    /**
     * Supplies a plain BaseModel, which the model?.async calls below depend on.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getHumanResourceQuantity(param: HumanResourceParam) {
        try {
            // Because of the safe call, the apiService request is not even built when model is
            // null, and no callback reaches the view. Otherwise, an exception thrown while
            // building the request lands in the catch below.
            model?.async(this, apiService.getHumanResourceQuantity(param),
                object : ICallbackResponse<java.util.ArrayList<HumanResourceQuantityObject>?> {
                    override fun onFail(msg: String?) {
                        view.onFailed()
                    }

                    // data may be null and is forwarded unchanged, so the view must handle a null
                    // list.
                    override fun onSuccess(data: java.util.ArrayList<HumanResourceQuantityObject>?) {
                        view.getHumanResourceQuantitySuccess(data)
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getHumanResourceStructure(param: HumanResourceParam) {
        try {
            model?.async(this, apiService.getHumanResourceStructure(param),
                object : ICallbackResponse<java.util.ArrayList<HumanResourceStructureObject>?> {
                    override fun onFail(msg: String?) {
                        view.onFailed()
                    }

                    override fun onSuccess(data: java.util.ArrayList<HumanResourceStructureObject>?) {
                        // Unlike the other two methods, this one sends its result to a view method
                        // without the Success suffix.
                        view.getHumanResourceStructure(data)
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getHumanResourceVary(param: HumanResourceParam) {
        try {
            model?.async(this, apiService.getHumanResourceVary(param),
                object : ICallbackResponse<java.util.ArrayList<HumanResourceVaryObject>?> {
                    override fun onFail(msg: String?) {
                        view.onFailed()
                    }

                    override fun onSuccess(data: java.util.ArrayList<HumanResourceVaryObject>?) {
                        view.getHumanResourceVarySuccess(data)
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
