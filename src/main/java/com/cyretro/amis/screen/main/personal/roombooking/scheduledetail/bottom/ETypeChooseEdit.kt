/*
 * The two edit choices the sheet reports, which are passed unchanged to AddRoomBookingFragment as
 * typeEdit.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.bottom

enum class ETypeChooseEdit {
    EDIT_CURRENT,
    EDIT_ALL
}
