/*
 * Gson type token that captures the generic type ArrayList of JobPositionEntity, usable for
 * deserialization.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity

class ActionAddPeopleRelate3JobPositionListToken : TypeToken<ArrayList<JobPositionEntity>>()
