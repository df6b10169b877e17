/*
 * Gson type token that captures the generic type ArrayList of ProcessEmployee, usable for
 * deserialization.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class ActionAddPeopleRelate6ProcessEmployeeListToken : TypeToken<ArrayList<ProcessEmployee>>()
