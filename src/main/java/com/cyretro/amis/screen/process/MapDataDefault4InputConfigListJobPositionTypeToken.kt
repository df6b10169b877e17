/*
 * Gson TypeToken capturing ArrayList<JobPositionEntity>, keeping the element type past erasure for
 * parsing.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

class MapDataDefault4InputConfigListJobPositionTypeToken : TypeToken<ArrayList<JobPositionEntity>>()
