/*
 * Wires the organization view and a composite disposable into the base presenter, adding no
 * behaviour beyond supplying its model.
 */
package vn.com.cyretro.tms.viewcontroller.department.memberindepartment.addmember

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class OrganizationPresenter constructor(
    view: IOrganizationContract.IOrganizationView,
    disposable: CompositeDisposable,
) : BasePresenter<IOrganizationContract.IOrganizationView, BaseModel>(view, disposable),
    IOrganizationContract.IOrganizationPresenter {
    /**
     * Builds a fresh plain base model on every call.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
