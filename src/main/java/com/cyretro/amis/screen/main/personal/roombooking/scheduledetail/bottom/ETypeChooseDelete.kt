/*
 * The two delete choices the sheet reports; DeleteChoiceHandler maps them to DETAIL and MASTER.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.bottom

enum class ETypeChooseDelete {
    DELETE_CURRENT,
    DELETE_ALL
}
