package com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting

import android.content.Context
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity

/**
 * Cài đặt báo cáo nhân viên bán hàng xuất sắc: đơn vị, số lượng, doanh thu theo, thời gian và
 * có ứng dụng HRM hay không
 */
interface IExcellentStaffContract {
    interface IExcellentStaffView : IBaseView {
        fun getOrganizationSuccess(listOrganization: ArrayList<OrganizationEntity>?, isShowDialog: Boolean = false)
    }

    interface IExcellentStaffPresenter : IBasePresenter {
        fun checkHrmAppVersion(haveHrmApp: (Boolean) -> Unit)
        fun getAllOU(isShowDialog: Boolean)
        fun getOrganization(isShowDialog: Boolean)
        fun getQuantityOptions(): ArrayList<ObjectPopup>
        fun getRevenueOptions(context: Context, currentRevenueBy: ObjectPopup?): ArrayList<ObjectPopup>
        fun getTimeOptions(context: Context): ArrayList<ObjectPopup>
    }
}
