package com.cyretro.amis.screen.main.personal.timekeeping.shiftplan.obj

/** A loading row of the shift plan. */
class ShimmerObject
