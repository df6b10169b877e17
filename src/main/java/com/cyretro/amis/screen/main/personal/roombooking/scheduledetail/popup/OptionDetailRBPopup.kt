/*
 * Popup menu with copy, edit and delete rows. Each tap sends the matching EOptionDetail to the
 * consumer and then closes the popup. setData picks which rows to show from a semicolon-separated
 * permission string in AppPreferences, and from whether the booking belongs to the cached user. It
 * only makes rows visible and never hides them.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.popup

import android.content.Context
import android.view.View

import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.amis.data.enums.roombooking.EPermissionBookingRoomApp
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible

import kotlinx.android.synthetic.main.popup_option_detail_rb.view.*

class OptionDetailRBPopup(context: Context, val consumer: (option: EOptionDetail) -> Unit) : BasePopupWindow(context) {
    override fun getLayout(): Int = R.layout.popup_option_detail_rb

    override fun initView(rootView: View) {
        try {
            with(rootView) {
                lnCopy.onClick {
                    consumer.invoke(EOptionDetail.COPY)
                    // The consumer runs before the popup closes, which happens the same way for
                    // all three rows.
                    dismiss()
                }
                lnEdit.onClick {
                    consumer.invoke(EOptionDetail.EDIT)
                    dismiss()
                }
                lnDelete.onClick {
                    consumer.invoke(EOptionDetail.DELETE)
                    dismiss()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun setData(response: RoomBookingEntity?) {
        val rootView = rootView
        // If the preference is null, the safe call skips the loop and no row is made visible.
        // Example: with "INSERT;EDIT", another user's booking shows copy, edit and delete, while
        // the user's own booking shows only copy, because own bookings need EDITSELFCALENDAR.
        AppPreferences.getString("PERMISSION_ROOM_BOOKING")?.split(";")?.forEach {
            if (it == EPermissionBookingRoomApp.INSERT.name) rootView.lnCopy.visible()

            // Edit and delete are always shown together. The ownership check is repeated for each
            // permission token.
            if (response?.userID == AppPreferences.cacheUser.userID) {
                if (it == EPermissionBookingRoomApp.EDITSELFCALENDAR.name) {
                    rootView.lnEdit.visible()
                    rootView.lnDelete.visible()
                }
            } else {
                if (it == EPermissionBookingRoomApp.EDIT.name) {
                    rootView.lnEdit.visible()
                    rootView.lnDelete.visible()
                }
            }
        }
    }
}
