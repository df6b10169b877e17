/*
 * Gson TypeToken capturing ArrayList<Option> so parsed elements become Option objects.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.Option

class MapDataRecentList1OptionTypeToken : TypeToken<ArrayList<Option>>()
