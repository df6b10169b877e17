/*
 * Gson type token for ArrayList<CustomFieldRoomBookingEntity>; its type keeps the element type
 * that generics erase.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity

import java.util.ArrayList

class CustomFieldListType : TypeToken<ArrayList<CustomFieldRoomBookingEntity>>()
