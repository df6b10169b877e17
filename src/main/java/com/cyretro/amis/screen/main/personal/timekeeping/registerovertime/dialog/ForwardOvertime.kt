package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog

/**
 * The approver chosen in a forward dialog, cached as JSON between openings.
 */
data class ForwardOvertime(var approvalToID: Int? = null, var approvalName: String? = null)
