/*
 * Gson TypeToken capturing ArrayList<JobPositionEntity> so parsed elements become job position
 * entities.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

class MapDataRecentList2JobPositionTypeToken : TypeToken<ArrayList<JobPositionEntity>>()
