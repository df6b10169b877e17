/*
 * Fetches the organization units of one unit type through ProcessAPIClient and hands the list to
 * the view. A loading dialog is shown when the request starts and hidden when it finishes.
 */
package com.cyretro.amis.screen.process.chooseunit

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

class ChooseApplicationUnitPresenter(view: IChooseApplicationUnitContract.View, disposable: CompositeDisposable) : BasePresenter<IChooseApplicationUnitContract.View, BaseModel>(view, disposable), IChooseApplicationUnitContract.Presenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }
    override fun getOUByOrganizationUnitType(organizationUnitTypeId: Int) {
        try {
            // If model is null, the safe call skips the request, so the view gets neither the
            // dialog nor a result.
            model?.async(this, ProcessAPIClient.newInstance().getOUByOrganizationUnitType(organizationUnitTypeId), object : ICallbackResponse<ArrayList<OrganizationEntity>?> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    view.onSuccessAllOU(response)
                }

                override fun onFail(error: String?) {
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

            })
        } catch (ex: Exception) {
            // Exceptions from creating the client or starting the request go to the shared handler
            // instead of reaching the caller.
            MISACommon.handleException(ex)
        }
    }
}
