/*
 * Marker presenter contract for the manager confirm screen, adding nothing to IBasePresenter.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.managerconfirm

import com.cyretro.amis.base.IBasePresenter

interface IManagerConfirmPresenter : IBasePresenter {
}
