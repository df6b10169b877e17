package com.cyretro.amis.screen.main.personal.timekeeping.chooseface

import com.cyretro.amis.base.IBasePresenter

/** Contract of the face data screen. */
interface IChooseFaceContact {
    interface IChooseFacePresenter : IBasePresenter {
        /** Tells the timesheet service that the employee now punches with a face. */
        fun updateIsTimeKeeping()
    }
}
