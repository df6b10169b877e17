/*
 * Gson TypeToken capturing ArrayList<ProcessEmployee> so parsed elements become employee objects.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class MapDataRecentList5EmployeeTypeToken : TypeToken<ArrayList<ProcessEmployee>>()
