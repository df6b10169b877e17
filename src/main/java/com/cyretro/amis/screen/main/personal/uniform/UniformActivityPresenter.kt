/*
 * Fetches the current employee's uniform processes and passes the list to the view. It builds one
 * request parameter per endpoint, and MISACommon.isMisa() picks which service call runs; both
 * parameters use the cached user's employeeID. Success and failure both end in
 * view.getUniformProcessSuccess, with failure reported as an empty list.
 */
package com.cyretro.amis.screen.main.personal.uniform

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.param.uniform.UniformProcess
import com.cyretro.amis.data.param.uniform.UniformProcessParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.profile.welfare.param.PagingRequest
import com.cyretro.amis.screen.main.applist.profile.welfare.param.QuickSearch

import io.reactivex.disposables.CompositeDisposable

class UniformActivityPresenter(view: IUniformActivityContact.IUniformActivityView,
                               disposable: CompositeDisposable) :
    BasePresenter<IUniformActivityContact.IUniformActivityView,BaseModel>(view,disposable),IUniformActivityContact.IUniformActivityPresenter{
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllUniformProcess() {
        try {
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            // If no user is cached, employeeID is null, and that null goes into
            // UniformProcessParam unchanged.
            val employeeId = userInfo?.employeeID
            val quickSearchUniformInLev = QuickSearch(arrayListOf("DistributionUniformName"),"")
            // Asks for page 1 with size -1 and an empty quick-search over DistributionUniformName.
            // The encoded fourth argument is sent exactly as written.
            val pagingRequestUniformInLev = PagingRequest(1,-1,quickSearchUniformInLev,"W3sic2VsZWN0b3IiOiJZZWFyIiwiZGVzYyI6InRydWUifSwgeyJzZWxlY3RvciI6IkRpc3RyaWJ1dGlvblVuaWZvcm1OYW1lIiwiZGVzYyI6ImZhbHNlIn1d",true)
            val uniformProcessParam = UniformProcessParam(employeeId,pagingRequestUniformInLev)

            val resourceId = userInfo?.employeeID
            val quickSearchUniformMisa = QuickSearch(arrayListOf("UniformPeriodName"),"")
            val pagingRequestUniformMisa = PagingRequest(1,-1,quickSearchUniformMisa,"W3sic2VsZWN0b3IiOiJZZWFyIiwiZGVzYyI6InRydWUifSwgeyJzZWxlY3RvciI6IlVuaWZvcm1QZXJpb2ROYW1lIiwiZGVzYyI6ImZhbHNlIn1d",true)
            val uniformProcessParamMisa = UniformProcessParam(resourceId,pagingRequestUniformMisa)
            // Only the chosen call runs: getUniformProcessMisa with the UniformPeriodName search
            // when isMisa() is true, otherwise getUniformProcess with the DistributionUniformName
            // search.
            model?.async(this, if (MISACommon.isMisa())apiService.getUniformProcessMisa(uniformProcessParamMisa) else apiService.getUniformProcess(uniformProcessParam),

                object : ICallbackResponse<BaseListResponse<UniformProcess>>{
                    override fun onSuccess(response: BaseListResponse<UniformProcess>?) {
                        // A null response or null pageData becomes an empty list, which the view
                        // shows as the no-data panel.
                        view.getUniformProcessSuccess(response?.pageData ?: ArrayList())
                    }

                    override fun onFail(error: String?) {
                        // The error text is dropped, so to the view a failure looks exactly like
                        // an empty result.
                        view.getUniformProcessSuccess(ArrayList())
                    }

                })
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

}
