/*
 * Gson type token for reading JSON into a ProcessEmployee ArrayList.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class HideEmployeeListType : TypeToken<ArrayList<ProcessEmployee>>()
