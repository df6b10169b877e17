/*
 * Declares the view/presenter contract for a settings screen. The presenter fetches attendance
 * types and organization units and builds time filter options. The view receives the fetched lists
 * through its two success callbacks.
 */
package com.cyretro.amis.screen.main.dashboard.timesheetreport.setting.leaveindepartment

import android.content.Context
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.dashboard.timesheetreport.OrganizationTimeSheetEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType

interface ISettingLeaveInDepartment {
    interface ISettingLeaveInDepartmentView : IBaseView {
        /**
         * getAllAttendanceSuccess
         */
        fun getAllAttendanceSuccess(listData: ArrayList<AttendanceType>?)

        /**
         * getAllOrganizationUnitSuccess
         */
        fun getOrganizationUnitSuccess(listOrganizationUnit: ArrayList<OrganizationTimeSheetEntity>?)

    }

    /**
     * Two of these methods report back asynchronously through the view. getTimeOptions returns its
     * list directly and needs a Context to resolve the option titles.
     */
    interface ISettingLeaveInDepartmentPresenter : IBasePresenter {
        /**
         * getAllAttendance
         */
        fun getAllAttendance()

        /**
         * get all org
         */
        fun getOrganizationUnit()

        /**
         * getTime
         */
        fun getTimeOptions(context: Context): ArrayList<ObjectPopup>

    }
}
