/*
 * Gson type token for reading JSON into an ArrayList of Option.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.Option

class DuplicateOptionListType : TypeToken<ArrayList<Option>>()
