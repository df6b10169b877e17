package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient

class ProcessDetailPresenter : BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(),
    IProcessDetailContact.IProcessDetailPresenter {

    override fun saveListPeopleInvolve(param: ArrayList<ProcessEmployee>?) {
        // When model is null, the request is never sent and the view gets no callback.
        model?.async(
            this,
            ProcessAPIClient.newInstance().saveListPeopleInvolved(param),
            object : ICallbackResponse<Any> {
                override fun onSuccess(data: Any?) {
                    // The response body is ignored; the view is only told that the save succeeded.
                    view.onSuccessSaveListPeopleInvolve()
                }

                override fun onFail(error: String?) {
                }
            }
        )
    }


}
