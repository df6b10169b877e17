/*
 * Captures ArrayList<Option> as a runtime type so Gson can deserialize JSON arrays into option
 * lists.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.Option

import java.util.ArrayList

class MapDataSendOptionTypeToken : TypeToken<ArrayList<Option>>()
