/*
 * Gson TypeToken capturing ArrayList<JobPositionEntity> for parsing a JSON array of positions.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

class MapDataRecentListDataJobPositionTypeToken : TypeToken<ArrayList<JobPositionEntity>>()
