/*
 * Guava TypeToken subclass whose type keeps the generic ArrayList<UpdateTimekeeper?> argument
 * available at runtime.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper

class BatchApproveListTypeToken : TypeToken<ArrayList<UpdateTimekeeper?>?>()
