/*
 * Runs a process search by key and filter type and toggles a process's favourite flag, passing
 * each result back to the view. Both methods follow the same path. Each builds a request object
 * and gets the call from a fresh ProcessAPIClient instance. It then hands that call and a callback
 * to the model's async. Failures come back through the same view methods as successes, so the view
 * never receives the error text. Exceptions raised while building the request go to
 * MISACommon.handleException, and the view gets no callback for them.
 */
package com.cyretro.amis.screen.process.createdprocess.searchprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.CreatedProcessResponse
import com.cyretro.amis.data.entities.process.GetProcessObject
import com.cyretro.amis.data.entities.process.UpdateFavouriteObject
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient
import io.reactivex.disposables.CompositeDisposable

class SearchProcessPresenter(
    view: ISearchProcessContact.ISearchProcessView,
    disposable: CompositeDisposable
) : BasePresenter<ISearchProcessContact.ISearchProcessView, BaseModel>(view, disposable),
    ISearchProcessContact.ISearchProcessPresenter {

    /**
     * Supplies the plain BaseModel whose async runs both requests below.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getProcessData(searchKey: String?, filterType: String?) {
        try {
            val processObject = GetProcessObject(
                searchKey,
                filterType
            )
            // The model is nullable; when it is null no request is sent and the view hears
            // nothing.
            model?.async(
                this,
                ProcessAPIClient.newInstance().getProcessConfig(processObject),
                object : ICallbackResponse<CreatedProcessResponse> {
                    override fun onFail(error: String?) {
                        // A failed search shows up as an empty response object, so the view cannot
                        // tell it apart from a search with no matches.
                        view?.getProcessDataSuccess(CreatedProcessResponse())
                    }

                    override fun onSuccess(response: CreatedProcessResponse?) {
                        view?.getProcessDataSuccess(response)
                    }
                })

        } catch (e: Exception) {
            // Only exceptions thrown while creating the request or the call reach this point;
            // request failures arrive through onFail instead.
            MISACommon.handleException(e)
        }
    }

    override fun updateFavourite(processId: String?, approverId: String?, favourite: Int?) {
        try {
            val updateObject = UpdateFavouriteObject(
                processId,
                approverId,
                favourite
            )
            model?.async(
                this, ProcessAPIClient.newInstance().updateFavouriteProcess(updateObject),
                object : ICallbackResponse<Boolean> {
                    override fun onFail(error: String?) {
                        // A failed update reaches the view as false, the same as a false result
                        // from the server.
                        view?.updateFavouriteSuccess(false)
                    }

                    override fun onSuccess(response: Boolean?) {
                        view?.updateFavouriteSuccess(response)
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
