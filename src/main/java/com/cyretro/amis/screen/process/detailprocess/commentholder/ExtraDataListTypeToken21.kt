/*
 * Gson type token for ArrayList<ExtraDataObject>, keeping the list's element type available when
 * deserializing.
 */
package com.cyretro.amis.screen.process.detailprocess.commentholder

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.ExtraDataObject

class ExtraDataListTypeToken21 : TypeToken<ArrayList<ExtraDataObject>>()
