/*
 * Presenter contract for the change-shift screen, adding nothing beyond IBasePresenter.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift

import com.cyretro.amis.base.IBasePresenter

interface IChangeShiftPresenter: IBasePresenter {
}
