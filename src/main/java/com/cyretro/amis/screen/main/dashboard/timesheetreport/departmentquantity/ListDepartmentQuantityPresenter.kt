/*
 * Presenter for the department-quantity screen; it adds no behaviour beyond BasePresenter and
 * supplies a plain BaseModel, since the list of choices is built in the fragment.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.departmentquantity

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class ListDepartmentQuantityPresenter (
    view: IListDepartmentQuantity.IListDepartmentQuantityView,
    compositeDisposable: CompositeDisposable
) : BasePresenter<IListDepartmentQuantity.IListDepartmentQuantityView, BaseModel>(view, compositeDisposable),
    IListDepartmentQuantity.IListDepartmentQuantityPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
