/*
 * Presenter contract for this screen. Permission results go to the view, and timekeeping settings
 * go to a caller-supplied consumer lambda.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.more

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.timeattendancemanager.SettingTimekeepingManagerResponse

interface ITimekeepingMorePresenter : IBasePresenter {
    fun checkPermissionEmployeeBreak(configKey: String?, orgID: Int?)
    fun getTimeAttendanceConfig(
        consumer: (SettingTimekeepingManagerResponse?) -> Unit
    )
}
