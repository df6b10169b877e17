/*
 * A second TypeToken carrying the same ArrayList<ProcessEmployee> type for Gson.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessEmployeeListTypeB : TypeToken<ArrayList<ProcessEmployee>>() {}
