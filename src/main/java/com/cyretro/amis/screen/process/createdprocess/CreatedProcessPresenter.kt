/*
 * Loads the process list, filtered by a search key and category ids, and updates a process's
 * favourite flag, both through ProcessAPIClient requests run by the model. Each result goes
 * straight to the view. On failure, the list call sends an empty CreatedProcessResponse and the
 * favourite call sends false.
 */
package com.cyretro.amis.screen.process.createdprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.CreatedProcessResponse
import com.cyretro.amis.data.entities.process.GetProcessObject
import com.cyretro.amis.data.entities.process.UpdateFavouriteObject
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

import io.reactivex.disposables.CompositeDisposable

class CreatedProcessPresenter(view: ICreatedProcessContact.ICreatedProcessView, disposable: CompositeDisposable) : BasePresenter<ICreatedProcessContact.ICreatedProcessView, BaseModel>(view, disposable), ICreatedProcessContact.ICreatedProcessPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getProcessData(keysearch: String?, categoryIds: String?) {
        try {
            // Both filters may be null, as the contract's defaults allow, and they are wrapped
            // unchanged into the request object.
            val obj = GetProcessObject(keysearch, categoryIds)
            model?.async(this, ProcessAPIClient.newInstance().getProcessConfig(obj),
                    object : ICallbackResponse<CreatedProcessResponse> {

                // On failure the view still gets an empty response
                override fun onFail(error: String?) {
                    view.getProcessDataSuccess(CreatedProcessResponse())
                }

                override fun onSuccess(response: CreatedProcessResponse?) {
                    view.getProcessDataSuccess(response)
                }
            })
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

    override fun updateFavourite(processId: String?, formId: String?, isFavourite: Int?) {
        try {
            // isFavourite is an Int passed through as given; the presenter does not check its
            // value.
            val obj = UpdateFavouriteObject(processId, formId, isFavourite)
            model?.async(this, ProcessAPIClient.newInstance().updateFavouriteProcess(obj),
                    object : ICallbackResponse<Boolean> {

                override fun onFail(error: String?) {
                    // A failed update reports false, the same value a false server response gives,
                    // so the view cannot tell the two apart.
                    view.updateFavouriteSuccess(false)
                }

                override fun onSuccess(response: Boolean?) {
                    view.updateFavouriteSuccess(response)
                }

            })
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
        }
    }

}
