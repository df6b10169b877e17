/*
 * Groups the work board view and presenter contracts, which only extend the base interfaces and
 * add no members of their own.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.tabworkboard

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface ITabWorkBoardContact {
    interface ITabWorkBoardView : IBaseView {

    }

    interface ITabWorkBoardPresenter : IBasePresenter {

    }
}
