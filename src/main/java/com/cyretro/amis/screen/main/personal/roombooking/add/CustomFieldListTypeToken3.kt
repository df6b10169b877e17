/*
 * A third Gson TypeToken subclass that captures the same ArrayList<CustomFieldRoomBookingEntity>
 * type as the other two.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity

class CustomFieldListTypeToken3 : TypeToken<ArrayList<CustomFieldRoomBookingEntity>>() {
}
