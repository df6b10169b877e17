/*
 * Mutable selection flag and filter value for one option row.
 */
package com.cyretro.amis.screen.main.personal.roombooking.schedule

import com.cyretro.amis.common.TimeFilterEnum

data class TimeFilterObject(var isSelect : Boolean = false, var timeFilterEnum: TimeFilterEnum? = null)
