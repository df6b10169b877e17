/*
 * Gson TypeToken subclass keeping ArrayList<ProcessEmployee> as a runtime type for deserializing.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

internal class InitRvDataEmployeeListType : TypeToken<ArrayList<ProcessEmployee>>()
