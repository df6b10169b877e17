/*
 * Gson TypeToken subclass that captures ArrayList<CustomFieldRoomBookingEntity>, so the element
 * type survives generic erasure at runtime.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity

class CustomFieldListTypeToken : TypeToken<ArrayList<CustomFieldRoomBookingEntity>>() {
}
