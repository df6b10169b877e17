/*
 * Loads all organization units for the choose-more-unit screen and hands them to its view.
 * getAllOU passes the process API request to the model's async helper. Its callback shows a
 * loading dialog on start and forwards the list, which may be null, to onSuccessAllOU on success.
 * It hides the dialog on finish. createModel supplies a plain BaseModel.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost.choosemoreunitfragment

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

import io.reactivex.disposables.CompositeDisposable

class ChooseMoreUnitPresenter(view: IChooseMoreUnitContract.IChooseMoreUnitView,disposable: CompositeDisposable):
    BasePresenter<IChooseMoreUnitContract.IChooseMoreUnitView,BaseModel>(view,disposable),IChooseMoreUnitContract.IChooseMoreUnitPresenter{
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getAllOU() {
        try{
            model?.async(this,
                ProcessAPIClient.newInstance().getAllOUProcess(),
                callback = object :
                    ICallbackResponse<ArrayList<OrganizationEntity>> {
                    override fun onStart() {
                        view.showDialogLoading()
                    }

                    override fun onFail(error: String?) {

                    }

                    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                        view.onSuccessAllOU(response)

                    }

                    override fun onFinish() {
                        view.hideDialogLoading()
                    }

                })
        }catch (e:Exception){
            // Exceptions thrown while building or starting the request go to the common handler
            // instead of the caller.
            MISACommon.handleException(e)
        }
    }
}
