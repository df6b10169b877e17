/*
 * Pairs the department-quantity view and presenter contracts; neither adds members beyond its base
 * interface.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.departmentquantity

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IListDepartmentQuantity {
    interface IListDepartmentQuantityView:  IBaseView {
    }

    interface IListDepartmentQuantityPresenter : IBasePresenter {
    }

}
