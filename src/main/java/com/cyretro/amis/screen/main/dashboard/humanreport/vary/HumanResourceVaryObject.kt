package com.cyretro.amis.screen.main.dashboard.humanreport.vary

/**
 * Every count defaults to null, so an absent value stays distinct from zero.
 */
data class HumanResourceVaryObject(var DateTimeValue: Int? = null,
                                   var ReceiveNumber: Int? = null,
                                   var TerminationNumber: Int? = null)
