/*
 * TypeToken subclass that keeps the generic type ArrayList<LeaveApplicationEntity> readable at
 * runtime despite type erasure.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity

class LeaveApplicationListTypeToken : TypeToken<ArrayList<LeaveApplicationEntity>>()
