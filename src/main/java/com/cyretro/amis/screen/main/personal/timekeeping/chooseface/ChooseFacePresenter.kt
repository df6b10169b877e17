/*
 * A presenter that sends the updateIsTimeKeeping request through the BaseModel created by
 * createModel. Both response callbacks are empty, so neither success nor failure reaches the view.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.chooseface

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class ChooseFacePresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, compositeDisposable),
    IChooseFaceContact.IChooseFacePresenter {
    override fun createModel(): BaseModel {
       return BaseModel()
    }

    override fun updateIsTimeKeeping() {
        try {
            // With the safe call, no request is sent when model is null.
            model?.async(
                this,
                apiService.updateIsTimeKeeping(),
                object : ICallbackResponse<Any> {
                    // The response object is ignored.
                    override fun onSuccess(obj: Any?) {

                    }

                    // The error message is dropped. Nothing is shown to the user.
                    override fun onFail(errorMsg: String?) {

                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
