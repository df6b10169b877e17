/*
 * Groups empty presenter and view interfaces that add no members to the base contracts they
 * extend.
 */
package vn.com.cyretro.tms.viewcontroller.department.memberindepartment.addmember

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface IOrganizationContract {
    interface IOrganizationPresenter : IBasePresenter {

    }

    interface IOrganizationView : IBaseView {

    }
}
