/*
 * Gives Gson the full generic type ArrayList<Option>, so parsed elements become Option objects.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.Option

class OptionListTypeToken : TypeToken<ArrayList<Option>>()
