package com.cyretro.amis.screen.main.dashboard.timesheetreport.setting.analysisleavetype

import android.content.Context
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity

/**
 * Giao diện cài đặt báo cáo phân tích loại thời gian nghỉ
 */
interface ISettingAnalysisLeaveType {
    interface ISettingAnalysisLeaveTypePresenter : IBasePresenter {
        /**
         * Hàm gọi api lấy danh sách đơn vị
         */
        fun getOrganizationUnit()

        /**
         * Hàm lấy danh sách thời gian
         */
        fun getTimeOptions(context: Context): ArrayList<ObjectPopup>
    }

    /**
     * The presenter calls getOrganizationUnitSuccess on both success and failure. A failed request
     * delivers an empty list; a successful one passes the response through, which may be null.
     */
    interface ISettingAnalysisLeaveTypeView : IBaseView {
        /**
         * Hàm nhận danh sách đơn vị
         */
        fun getOrganizationUnitSuccess(listOrganizationUnit: ArrayList<OrganizationTimeSheetEntity>?)
    }
}
