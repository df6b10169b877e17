/*
 * Guava TypeToken subclass capturing ArrayList<LeaveApplicationEntity>, used when converting JSON
 * into lists of that element.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity

class ExpiredListTypeToken : TypeToken<ArrayList<LeaveApplicationEntity>>()
