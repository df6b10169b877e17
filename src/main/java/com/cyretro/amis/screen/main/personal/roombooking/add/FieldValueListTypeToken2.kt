/*
 * Captures the same ArrayList<FieldValue> type as FieldValueListTypeToken, in a separate Gson
 * TypeToken subclass.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.roombooking.FieldValue

class FieldValueListTypeToken2 : TypeToken<ArrayList<FieldValue>>() {
}
