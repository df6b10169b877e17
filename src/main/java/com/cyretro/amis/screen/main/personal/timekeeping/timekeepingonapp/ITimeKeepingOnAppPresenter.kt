/*
 * Presenter contract for the on-app timekeeping screen; it adds nothing to IBasePresenter.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp

import com.cyretro.amis.base.IBasePresenter

interface ITimeKeepingOnAppPresenter : IBasePresenter
