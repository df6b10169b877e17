/*
 * Gson TypeToken capturing ArrayList<JobPositionEntity> for deserializing JSON arrays of
 * positions.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

class MapDataDefault2ListJobPositionTypeToken : TypeToken<ArrayList<JobPositionEntity>>()
