package com.cyretro.amis.screen.main.personal.roombooking.schedule

/**
 * One chip of the schedule's type filter: type is the event type sent to the server (6 all, 3 I
 * relate to, 2 mine, 4 waiting for approval); isSelect marks the chip in use.
 */
data class FilterTypeObject(var type: Int? = null, var isSelect: Boolean = false)
