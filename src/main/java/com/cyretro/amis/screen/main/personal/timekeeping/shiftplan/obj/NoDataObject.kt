package com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.obj

/** The row of a day with no shift in the shift plan. */
class NoDataObject
