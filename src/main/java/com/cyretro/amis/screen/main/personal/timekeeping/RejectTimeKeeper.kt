package com.cyretro.amis.screen.main.personal.timekeeping

/**
 * Holds request IDs in a `StringBuilder`, plus a status and a message, all null by default.
 */
data class RejectTimeKeeper(var RequestIDs: StringBuilder? = null, var Status: Int? = null, var Message: String? = null)
