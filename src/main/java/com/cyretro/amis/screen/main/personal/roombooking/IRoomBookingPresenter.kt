/*
 * Declares the two data loads a room booking presenter must offer.
 */
package com.cyretro.amis.screen.main.personal.roombooking

import com.cyretro.amis.base.IBasePresenter

interface IRoomBookingPresenter : IBasePresenter {
    fun getAllPermission()
    fun getTenantSetting()
}
