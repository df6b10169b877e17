/*
 * Captures the generic type ArrayList<JobPositionEntity> at runtime so Gson can deserialize a JSON
 * array into that typed list.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

import java.util.ArrayList

class ChangeValue12JobPositionTypeToken : TypeToken<ArrayList<JobPositionEntity>>()
