/*
 * A Guava TypeToken for an ArrayList of WorkingShiftEntity. Its type is used by
 * WorkingShiftSelectCallback to parse JSON.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity

class WorkingShiftListTypeTokenInner : TypeToken<ArrayList<WorkingShiftEntity>>()
