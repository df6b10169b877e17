package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.detailtimesheet

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

/** Contract of the daily timesheet detail screens; their data comes in with the screen. */
interface IDetailTimeSheetContact {
    interface IDetailTimeSheetView : IBaseView
    interface IDetailTimeSheetPresenter : IBasePresenter
}
