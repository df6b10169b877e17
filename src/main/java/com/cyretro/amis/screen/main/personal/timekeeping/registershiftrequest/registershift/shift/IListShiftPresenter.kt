/*
 * Presenter contract for the shift list, adding no members to IBasePresenter.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift

import com.cyretro.amis.base.IBasePresenter

interface IListShiftPresenter : IBasePresenter {
}
