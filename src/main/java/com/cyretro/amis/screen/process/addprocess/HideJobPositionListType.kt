/*
 * Gson type token for reading JSON into an ArrayList of JobPositionEntity.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

class HideJobPositionListType : TypeToken<ArrayList<JobPositionEntity>>()
