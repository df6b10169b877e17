package com.cyretro.amis.screen.main.personal.timekeeping

import com.cyretro.amis.data.entities.timekeepremote.WorkingShift

/**
 * Carries an optional `WorkingShift`, which is null by default.
 */
data class RefreshTimeKeepingHistory(var workShift: WorkingShift? = null)
