/*
 * Gson type token capturing ArrayList of ChangeShiftEmployee, keeping its element type available
 * despite erasure.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.changeshift.ChangeShiftEmployee

import java.util.ArrayList

class SelectedSingleEmployeeChangeShiftType : TypeToken<ArrayList<ChangeShiftEmployee>>()
