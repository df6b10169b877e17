/*
 * A Guava TypeToken for an ArrayList of WorkingShiftEntity, which keeps the generic element type
 * at runtime.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class WorkingShiftListTypeToken : TypeToken<ArrayList<WorkingShiftEntity>>()
