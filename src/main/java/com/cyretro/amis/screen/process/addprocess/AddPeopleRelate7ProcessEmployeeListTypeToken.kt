/*
 * Lets Gson read JSON into ArrayList<ProcessEmployee> by capturing the generic type.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class AddPeopleRelate7ProcessEmployeeListTypeToken : TypeToken<ArrayList<ProcessEmployee>>()
