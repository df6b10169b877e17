/*
 * Gson TypeToken that keeps the generic type ArrayList<JobPositionEntity> for parsing JSON arrays
 * at runtime.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import java.util.ArrayList

internal class ProcessChooseJobPositionListType : TypeToken<ArrayList<JobPositionEntity>>()
