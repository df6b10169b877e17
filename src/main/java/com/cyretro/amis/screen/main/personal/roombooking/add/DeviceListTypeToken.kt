/*
 * Gson TypeToken subclass that captures ArrayList<DeviceEntity>, so the element type is kept for
 * runtime deserialization.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.roombooking.add.DeviceEntity

class DeviceListTypeToken : TypeToken<ArrayList<DeviceEntity>>() {
}
