/*
 * Loads one uniform record for the cached employee and submits registration updates, choosing the
 * Misa or standard API for each call by MISACommon.isMisa(). Each request goes through model.async
 * with a callback that shows the loading dialog on start, hides it on success or failure, then
 * reports to the view. A failed load still reaches getDetailUniformProcessSuccess, with the
 * interface's default empty DetailUniformProcess, so the view handles both outcomes through one
 * entry point. Exceptions thrown while building a request go to MISACommon.handleException rather
 * than to the view.
 */
package com.cyretro.amis.screen.main.personal.uniform.detailuniform

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.param.uniform.DetailUniformProcess
import com.cyretro.amis.data.param.uniform.RegisterUniformParam
import com.cyretro.amis.data.param.uniform.UniformDetailParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.uniform.detailuniform.IDetailUniformContact.IDetailUniformPresenter
import com.cyretro.amis.screen.main.personal.uniform.detailuniform.IDetailUniformContact.IDetailUniformView
import io.reactivex.disposables.CompositeDisposable

class DetailUniformPresenter(
    view: IDetailUniformView,
    disposable: CompositeDisposable
) : BasePresenter<IDetailUniformView, BaseModel>(view, disposable),
    IDetailUniformPresenter {

    /**
     * Supplies a plain BaseModel, whose async helper runs both requests below.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
    override fun getDetailUniformProcess(id: Int) {
        try{
            // EmployeeId comes from the cached user and is null when no user is cached, since the
            // safe calls stop at the first null.
            val param = UniformDetailParam(
                page = "EmployeeUniform",
                EmployeeId = AppPreferences.cacheUserCAndB?.userInfo?.employeeID,
                Id = id,
                IsIncludeSubOrgchart = false
            )
            // The Misa endpoint expects only the employee and the record id
            val paramMisa =UniformDetailParam(EmployeeId = AppPreferences.cacheUserCAndB?.userInfo?.employeeID,id = id)
            model?.async(this, if (MISACommon.isMisa()) apiService.getDetailUniformProcessMisa(paramMisa) else apiService.getDetailUniformProcess(param), object : ICallbackResponse<DetailUniformProcess> {
                override fun onStart() {
                    view?.showDialogLoading()
                    super.onStart()
                }

                override fun onSuccess(response: DetailUniformProcess?) {
                    view?.hideDialogLoading()
                    view?.getDetailUniformProcessSuccess(response)
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                    // Called with no argument, so the view receives the default empty
                    // DetailUniformProcess instead of null.
                    view?.getDetailUniformProcessSuccess()
                }
            })
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun regisUpdateUniformProcess(param: RegisterUniformParam) {
        try{
            model?.async(this, if (MISACommon.isMisa()) apiService.regisUpdateUniformProcessMisa(param) else apiService.regisUpdateUniformProcess(param), object : ICallbackResponse<Any> {
                override fun onStart() {
                    view?.showDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    view?.hideDialogLoading()
                    // The update response body is ignored; only whether the call succeeded reaches
                    // the view.
                    view?.regisUpdateUniformProcessSuccess(true)
                }

                override fun onFail(error: String?) {
                    view?.hideDialogLoading()
                    view?.regisUpdateUniformProcessSuccess(false)
                }
            })
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }
}
