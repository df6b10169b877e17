/*
 * Room booking screen callback fired once permissions have been loaded.
 */
package com.cyretro.amis.screen.main.personal.roombooking

import com.cyretro.amis.base.IBaseView

interface IRoomBookingView : IBaseView {
    fun onSuccessGetAllPermission()
}
