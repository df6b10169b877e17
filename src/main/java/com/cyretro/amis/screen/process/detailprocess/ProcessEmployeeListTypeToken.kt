/*
 * Gson type token that keeps the generic element type when parsing a JSON list of process
 * employees.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

import java.util.ArrayList

class ProcessEmployeeListTypeToken : TypeToken<ArrayList<ProcessEmployee>>()
