/*
 * Supplies Gson the generic type ArrayList<ProcessEmployee> for deserializing employee lists.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ProcessEmployeeListTypeA : TypeToken<ArrayList<ProcessEmployee>>() {}
