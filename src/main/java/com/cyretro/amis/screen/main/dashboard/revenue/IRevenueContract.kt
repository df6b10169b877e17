package com.cyretro.amis.screen.main.dashboard.revenue

import android.content.Context
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity

/**
 * Cài đặt báo cáo doanh thu: đơn vị và các lựa chọn lọc (phân tích theo, xem theo, đơn vị tính,
 * báo cáo theo, kỳ báo cáo, thời gian)
 */
interface IRevenueContract {
    interface IRevenueView : IBaseView {
        fun getOrganizationSuccess(listOrganization: ArrayList<OrganizationEntity>?, isShowDialog: Boolean = false)
    }

    interface IRevenuePresenter : IBasePresenter {
        fun getOrganization(isShowDialog: Boolean)
        fun getAnalyticBy(context: Context, currentItem: ObjectPopup?): ArrayList<ObjectPopup>
        fun getViewRevenueBy(context: Context, currentItem: ObjectPopup?): ArrayList<ObjectPopup>
        fun getUnitOfAccount(context: Context, currentItem: ObjectPopup?): ArrayList<ObjectPopup>
        fun getReportBy(context: Context, currentItem: ObjectPopup?): ArrayList<ObjectPopup>
        fun getReportingPeriod(context: Context, currentItem: ObjectPopup?): ArrayList<ObjectPopup>
        fun getTimeOptions(context: Context): ArrayList<ObjectPopup>
    }
}
