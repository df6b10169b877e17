/*
 * Requests all organisation units through the base model and reports them to the unit picker view.
 */
package com.cyretro.amis.screen.process.chooseemployee.organizationdialog

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient
import io.reactivex.disposables.CompositeDisposable

/** Loads every organisation unit (OrganizationUnit/GetAllOU) for the unit picker; a failure gives none. */
class OrganizationPresenter(view: IOrganizationContract.IOrganizationView, disposable: CompositeDisposable) :
    BasePresenter<IOrganizationContract.IOrganizationView, BaseModel>(view, disposable),
    IOrganizationContract.IOrganizationPresenter {

    override fun createModel(): BaseModel = BaseModel()

    override fun getAllOU() {
        // Both outcomes call onSuccessAllOU. Success passes the list unchanged, possibly null, and
        // a failure passes null, so the view cannot tell a failure from an empty result. With no
        // model, nothing is requested and the view gets no callback.
        model?.async(this, ProcessAPIClient.newInstance().getAllOUProcess(),
            object : ICallbackResponse<ArrayList<OrganizationEntity>> {
                override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
                    view.onSuccessAllOU(response)
                }

                override fun onFail(error: String?) {
                    view.onSuccessAllOU(null)
                }
            })
    }
}
